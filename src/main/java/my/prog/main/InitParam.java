package my.prog.main;

import java.awt.Font;

/**  Contains parameter for initialization
 * font
 */
public class InitParam {

	/**
	 * Public and mutable; reassigning it changes the font for every later reader.
	 */
	public static Font font = new Font("Arial", Font.PLAIN, 10);
	
	
}
