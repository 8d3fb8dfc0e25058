/*
 * Starts the program by building the Controller and running its console shell until exit or end of
 * input.
 */
package de.taldadex.hashrepository.exec;

public class Main {
	
	public static void main(String[] args) {
		
		Controller controller = new Controller();
		controller.runShell(); // Wait for input
		
	}

}
