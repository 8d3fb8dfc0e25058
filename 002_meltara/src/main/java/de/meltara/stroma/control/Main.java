package de.meltara.stroma.control;

import java.util.Locale;

/**
 * This class is the starting point of STROMA. It just creates the Controller,
 * which takes over control of the application from this point on.
 */
public class Main
{

    /**
     * The core main method. It just initializes the main controller.
     * 
     * @param args
     *            Not used.
     */
    public static void main(String[] args)
    {
        // Must come before Controller is first used, since its static bundle is loaded with the
        // default locale when the class initialises.
        Locale.setDefault(Locale.ENGLISH);

        Controller controller = new Controller();

        // initialise all hashes, databases and resources
        controller.initialize();

        // let's start with the main menu
        controller.buildMainMenu();
    }
}
