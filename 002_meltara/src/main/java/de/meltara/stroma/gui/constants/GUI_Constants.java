package de.meltara.stroma.gui.constants;

/**
 * This class contains general constants for the gui components.
 */

public class GUI_Constants {
	
	/**
	 * Pixel sizes used as preferred sizes for dialog buttons.
	 */
	public final static int DEFAULT_BUTTON_WIDTH = 90;						/*	Default width for a button	*/
	public final static int DEFAULT_BUTTON_HEIGHT = 22;						/*	Default height for a button	*/
	
	public GUI_Constants() {}
}
