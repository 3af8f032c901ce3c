/*
 * Shows a product's picture and name in a small fixed-size titled panel and keeps it in step with
 * the series ID held by a shared InfoSet. The constructor builds the widgets, creates a PicLibrary
 * and starts a background thread running run(). Every 200 ms, run() compares the InfoSet's ID with
 * currPicSeriesID; when they differ it stores the new ID and calls setPictureFromLib on the Swing
 * event thread. That method scales the library's image bytes through resizeImage into the picture
 * label and takes the name from the InfoSet's map. Clicking the picture opens a window showing the
 * same image at 400 by 400.
 */
package my.prog.main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.FontUIResource;

import my.prog.connection.DBConnection;

import org.apache.log4j.Logger;

public class PanelInfo extends JPanel implements Runnable{


	private static final long serialVersionUID = 4806547537542369607L;

	static final Logger logger =
			   Logger.getLogger(PanelInfo.class);
 

	private DBConnection connect;
	
	/**
	 * ID of the series now shown; the polling thread writes it and the picture methods read it.
	 */
	private String currPicSeriesID =""; 

	private InfoSet info = null;
	
	/**
	 * Supplies image bytes by series ID. It is left null when its constructor throws SQLException,
	 * because that exception is only printed.
	 */
	private PicLibrary pl;


	/**
	 * The same 150x200 size is set as preferred, minimum and maximum, so a GridBagLayout parent
	 * keeps the panel at that size. init runs before the thread starts, so the labels exist before
	 * run() can fill them.
	 */
	public PanelInfo(DBConnection connect, InfoSet info) {
		this.connect = connect;
		this.info = info;
		this.setLayout(new GridBagLayout());
		Dimension panelSize =
				new Dimension(150,200);
		this.setPreferredSize(panelSize);
		this.setMinimumSize(panelSize);
		this.setMaximumSize(panelSize);
		init();
		try {
			pl = new PicLibrary(connect, info);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		new Thread(this).start();
		
	}






	private JPanel jPanel15;
	private JLabel jLabel6;
	private JTextField jTextField1;


	/**
	 * The inner panel fills this panel. Inside it, the text field in row 0 stretches only
	 * horizontally, and the picture label in row 1 takes the remaining height.
	 */
	public void init() {

		jPanel15 = new JPanel();
		jLabel6 = new JLabel();
		jTextField1 = new JTextField();



		this.add(jPanel15, 
				new GridBagConstraints(0, 
						0, 
						1, 
						1, 
						1.0, 
						1.0,                                      
						GridBagConstraints.NORTH, 
						GridBagConstraints.BOTH, 
						new Insets(0, 0, 0, 0), 
						0, 
						0));

		jPanel15.setBorder(BorderFactory.createTitledBorder("Информация о товаре"));
				
		FontUIResource ff = new FontUIResource(new Font("Arial", 
				Font.PLAIN, 
				9));

		// Seeds the shown ID, so the first poll loads a picture only if the InfoSet's ID differs
		// from this value, ignoring case.
		currPicSeriesID = "01.02.04";
		jTextField1.setFont(ff);
		jTextField1.setBackground(new Color(214, 217, 223));
		jTextField1.setEditable(false);


		jPanel15.setLayout(new GridBagLayout());
		
		jPanel15.add(jTextField1,
				new GridBagConstraints(0, 
						0, 
						1, 
						1, 
						1.0, 
						0.0,
						GridBagConstraints.NORTH,
						GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 0), 
						0, 
						0));		


		// This label carries the picture and the click listener, with a 1-pixel inset and padding
		// on each side.
		jPanel15.add(jLabel6,
				new GridBagConstraints(0, 
						1, 
						2, 
						1, 
						1.0, 
						1.0,
						GridBagConstraints.SOUTH,
						GridBagConstraints.HORIZONTAL,
						new Insets(1, 1, 1, 1), 
						1, 
						1));
		MouseListener ml= new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
				


			}

			@Override
			public void mousePressed(MouseEvent e) {
				logger.info("mousePressed ");

				
			}

			
			@Override
			public void mouseExited(MouseEvent e) {

			}

			@Override
			public void mouseEntered(MouseEvent e) {

			}

			// Opens the current picture enlarged in a separate window
			@Override
			public void mouseClicked(MouseEvent e) {
				logger.info("mouseClicked ");
				JFrame frame = new JFrame();
				ClassLoader cl = Main.class.getClassLoader();
				Image   iconImage = Toolkit.getDefaultToolkit().getImage(cl.getResource("logo.png"));

				frame.setIconImage(iconImage);
				frame.setTitle("Изображение");

				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

				JLabel jLabel = new JLabel(); 

				try {
					// Reads the current ID's bytes from the library again. If SQLException is
					// thrown, it is printed and the window still opens with an empty label.
					setPictureFromLibBig(400, 400, jLabel);
				} catch (SQLException e1) {
					e1.printStackTrace();
				}

				frame.add(jLabel);

				// Packed and centred at its full size before it is shown.
				frame.pack();
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		} ;
		jLabel6.addMouseListener(ml );
	}
	
	
	
	



	/**
	 * Loads the picture and name straight from the database, joining the two tables on SeriesID.
	 * Doubling single quotes keeps the ID inside the SQL literal, so O'B is sent as O''B. Only the
	 * first row is used.
	 */
	public void setPicture_() throws SQLException {
		System.out.println("setPicture");
		// Any empty ID, whichever string object holds it, shows the default icon.
		if(!currPicSeriesID.isEmpty()){
			 String query = "select s.Picture, kns.NameKNS from   [1-KNS] kns," +
					 "[3-SERIES] s  where kns.Code_Number = '" + currPicSeriesID.replace("'", "''") + "'" +
					 "    and  s.SeriesID = kns.SeriesID  ";
			
			ResultSet rs = connect.query(query);
			if (rs.next()) {
				System.out.println("Pic next ");
				Blob picture = rs.getBlob(1);
				// Blob positions start at 1; the length is cast to int, so at most an int's worth
				// of bytes is read.
				byte[] data = picture.getBytes(1, (int) picture.length());	
				
				BufferedImage img = null;
				BufferedImage img2 = null;
				System.out.println(picture.length());
				try {
					img = ImageIO.read(new ByteArrayInputStream(data));
					ImageIcon  ic = new ImageIcon();
					img2 =resizeImage(img, 140, 140);
					if(img2!=null) ic.setImage(img2);
					else { ic.setImage(null); }
					jTextField1.setText(rs.getString(2));
					jLabel6.setIcon(ic);

				} catch (IOException e) {
					e.printStackTrace();
				}
				rs.close();
			} else {
				
				System.out.println("Pic NO next ");
				rs.close();
			}
		} else {
			 // A relative file name for ImageIcon is resolved against the working directory, not
			 // the classpath.
			 jLabel6.setIcon(new ImageIcon("Icon1.jpg"));
		}
	}	
	
	
	/**
	 * Fills a label supplied by the caller and leaves the panel's text field untouched. With an
	 * empty ID it shows logo.png from the classpath root.
	 */
	public void setPictureFromLibBig(int x, int y, JLabel label) throws SQLException {
		System.out.println("setPictureFromLibBig");
		if (!currPicSeriesID.isEmpty()) {

			byte[] data = pl.getPic(currPicSeriesID); 
			BufferedImage img = null;
			BufferedImage img2 = null;

			try {
				// ImageIO.read returns null when no reader accepts the bytes. resizeImage then
				// catches the resulting NullPointerException and returns null, so the icon gets a
				// null image.
				img = ImageIO.read(new ByteArrayInputStream(data));
				ImageIcon  ic = new ImageIcon();
				img2 = resizeImage(img, x, y);
				if(img2!=null) 
					ic.setImage(img2);
				else 
					ic.setImage(null);
				

				label.setIcon(ic);

			
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		} else {
			
			ClassLoader cl = Main.class.getClassLoader();
			Image   iconImage =
					Toolkit.getDefaultToolkit().getImage(cl.getResource("logo.png"));

			label.setIcon(new ImageIcon(iconImage));
			

		}
	}	
	
	

	
	/**
	 * Same load path, but it fills the panel's own label and also puts the InfoSet map entry's
	 * name into the text field.
	 */
	public void setPictureFromLib(int x, int y) throws SQLException {
		System.out.println("setPictureFromLib");
		if (!currPicSeriesID.isEmpty()) {

			byte[] data = pl.getPic(currPicSeriesID); 
			BufferedImage img = null;
			BufferedImage img2 = null;

			try {
				img = ImageIO.read(new ByteArrayInputStream(data));
				ImageIcon  ic = new ImageIcon();
				img2 = resizeImage(img, x, y);
				if(img2!=null) 
						ic.setImage(img2);
				else 
						ic.setImage(null);
				jTextField1.setText(info.hashMap.get(currPicSeriesID).sName());

				jLabel6.setIcon(ic);
				jTextField1.setEditable(false);

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// A relative name passed to getClass().getResource is resolved inside this class's
			// package.
			jLabel6.setIcon(new ImageIcon(getClass().getResource("logo.png")));
		}
	}	

	/**
	 * The target reuses the source's ColorModel with a compatible raster, so the pixel format
	 * matches. Each axis is scaled on its own, so aspect ratio is not kept: 280x140 scaled to
	 * 140x140 gives scalex 0.5 and scaley 1.0. A null image ends in the caught exception and a
	 * null return.
	 */
	public static BufferedImage resizeImage(BufferedImage image, int width, int height) throws NullPointerException {
		try {
			ColorModel cm = image.getColorModel();
			WritableRaster raster = cm.createCompatibleWritableRaster(width, height);
			boolean isRasterPremultiplied = cm.isAlphaPremultiplied();
			BufferedImage target = new BufferedImage(cm, raster, isRasterPremultiplied, null);
			Graphics2D g2 = target.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			double scalex = (double) target.getWidth() / image.getWidth();
			double scaley = (double) target.getHeight() / image.getHeight();
			AffineTransform xform = AffineTransform.getScaleInstance(scalex, scaley);
			g2.drawRenderedImage(image, xform);
			g2.dispose();
			return target;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return null;
		}	
	}




	// Polls the selected series and refreshes the picture whenever it changes
	@Override
	public void run() {
		System.out.println("Try info ");
		while(true)
		{

			try {
				// The inner loop exits on interruption or on an error of a picture load; the outer
				// loop then restarts polling, so this thread never ends.
				while(true)
				{
					if( ! info.getpicSeriesID().equalsIgnoreCase(currPicSeriesID ) )
					{
						System.out.println("G info ");
						// The ID is stored before the load, so a failed load is not retried until
						// the InfoSet's ID changes again.
						this.currPicSeriesID = info.getpicSeriesID();
						// The labels are changed on the Swing event thread.
						SwingUtilities.invokeAndWait(() -> {
						try {
							setPictureFromLib(170, 170);
														
						} catch (SQLException e) {
							e.printStackTrace();
						}
						});
						
						this.repaint();
						logger.info(" SIZE  " + this.jPanel15.getSize()  );
					}	 
					// With a 200 ms pause, a new selection is noticed within about 200 ms, plus
					// the time the load takes.
					Thread.sleep(200);	
				}
			} catch (InterruptedException | InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
}
