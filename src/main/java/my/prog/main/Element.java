/*
 * Models one catalog item that keeps its text fields as read and also holds parsed cost and
 * weight. The constructor stores the strings and then calls setCostByMetr to choose per-piece or
 * per-length pricing. After that it parses cost and weight into Floats, using 0 when the text is
 * not a number. The fCost(Integer) and fWeight(Integer) methods turn those numbers into totals for
 * a given count.
 */
package my.prog.main;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class Element implements Serializable{

	private static final long serialVersionUID = -3978725208560257782L;
	private String sSerialID;
	private String sCode_Number;
	private String sName;
	private String sCost;
	private String sNameType;
	private String sNameSeries;
	private String sNameCatalog;
	private String sMaterial;
	private String sLength = "";
	private String sThickness = "";
	private String sWeight = "";
	private String swidth="";
	private String sheight="";
	/**
	 * Default unit label; setCostByMetr replaces it with the length unit for items priced by
	 * length.
	 */
	private String sUnit = "шт";
	/**
	 * Price multiplier: stays 1.0 for per-piece items, and is set to length / 1000 for
	 * length-priced items.
	 */
	private float fKf = 1.0f;
	private Float fCost;
	private Float fWeight;
	
	/**
	 * Set to 1 when the item is priced by length, otherwise 0; fCost(Integer) chooses its formula
	 * from this value.
	 */
	private int isCostByMetr = 0;

	
	public Element(String sSerialID, String sCode_Number, String sName,
			String sCost, String sNameType, String sNameSeries,
			String sNameCatalog, String sMaterial, String sLength,
			String sThickness, String sWeight, String swidth, String sheight) {
		this.sSerialID = sSerialID;
		this.sCode_Number = sCode_Number;
		this.sName = sName;
		this.sCost = sCost;
		this.sNameType = sNameType;
		this.sNameSeries = sNameSeries;
		this.sNameCatalog = sNameCatalog;
		this.sMaterial = sMaterial;
		this.sLength = sLength;
		this.sThickness = sThickness;
		this.sWeight = sWeight;
		this.swidth=swidth;
		this.sheight=sheight;
		// Runs after the field assignments because it reads sSerialID, sNameType and sLength;
		// sSerialID must have at least two characters or substring throws.
		setCostByMetr();
		try {
			// A non-numeric cost becomes 0, so the totals for this item are 0.
			this.fCost = Float.valueOf(sCost);
		} catch (NumberFormatException e) {
			this.fCost = 0f;
		}
		try {
		    this.fWeight = Float.valueOf(sWeight);
		} catch (NumberFormatException e) {
			this.fWeight = 0f;
		}
	}

	public void setCostByMetr() { // Определяет расчет цены по метражу и коэффициент fKf
		
		// Because && binds tighter than ||, any ID starting "01" qualifies regardless of type,
		// while an ID starting "03" qualifies only when the type is "Профили".
		if ((this.sSerialID.substring(0, 2)).equals("01") || (this.sSerialID.substring(0, 2)).equals("03") && this.sNameType.equals("Профили")  ) {
			this.isCostByMetr = 1;
			sUnit = "пог.м.";
			double dLength;
			try {
				dLength = Double.valueOf(sLength);
			} catch (NumberFormatException e) {
				dLength = 1.0;
			}
			// A length of "2500" gives fKf 2.5; an unreadable length falls back to 1.0, which
			// gives 0.001.
			this.fKf = (float) (dLength / 1000);
		}
	}

	public int getCostByMetr() {
		return isCostByMetr;
	}
 
	public String sSerialID() {
		return sSerialID;
	}

	public String sCode_Number() {
		return sCode_Number;
	}

	public String sName() {
		return sName;
	}

	public String sCost() {
		return sCost;
	}

	public String sNameType() {
		return sNameType;
	}

	public String sNameSeries() {
		return sNameSeries;
	}

	public String sNameCatalog() {
		return sNameCatalog;
	}

	public String sMaterial() {
		return sMaterial;
	}

	public String sLength() {
		return sLength;
	}

	public String sThickness() {
		return sThickness;
	}
	
	public String swidth() {
		return swidth;
	}

	public String sheight() {
		return sheight;
	}
	
	public String sWeight() {
		return sWeight;
	}

	public Float fCost() {
		return fCost;
	}

	public Float fWeight() {
		return fWeight;
	}

	public String getsUnit() {
		return sUnit;
	}

	public float getfKf() {
		return fKf;
	}

	/**
	 * Length-priced items cost cost × count × length / 1000, e.g. 100 × 3 × 2500 / 1000 = 750.00.
	 * Other items cost cost × count. The cost is taken as the decimal it was read from, so only a
	 * real third decimal rounds up to 2 decimals; count must not be null.
	 */
	public double fCost(Integer count) {
		double newDouble;
		if (this.getCostByMetr() == 1) {
			double dLength;
			try {
				dLength = Double.valueOf(sLength);
			} catch (NumberFormatException e) {
				dLength = 1.0;
			}
			// Length is parsed again here, and fKf is refreshed as a side effect of computing the
			// cost.
			newDouble = new BigDecimal(fCost.toString())
					.multiply(BigDecimal.valueOf(count * dLength / 1000))
					.setScale(2, RoundingMode.UP).doubleValue();
			this.fKf = (float) (dLength / 1000);
		} else {
		newDouble = new BigDecimal(fCost.toString())
				.multiply(BigDecimal.valueOf(count))
				.setScale(2, RoundingMode.UP).doubleValue();
		}
		return newDouble;
	}

	/**
	 * Weight × count, with the weight taken as the decimal it was read from, rounded up to 4
	 * decimals; count must not be null.
	 */
	public double fWeight(Integer count) {
		double newDouble;
		newDouble = new BigDecimal(fWeight.toString())
				.multiply(BigDecimal.valueOf(count))
				.setScale(4, RoundingMode.UP).doubleValue();
		return newDouble;
	}
}
