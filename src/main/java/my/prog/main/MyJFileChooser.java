/*
 * A JFileChooser whose approve button shows the constructor's text.
 */
package my.prog.main;

import javax.swing.JFileChooser;

public class MyJFileChooser extends JFileChooser{

	private static final long serialVersionUID = -3937787844529596118L;

	public MyJFileChooser(){
		
	setApproveButtonText("343");

	}
	
}
