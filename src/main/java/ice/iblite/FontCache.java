package ice.iblite;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

/**
** Flat cache of font/metrics combinations,
** and convenience methods to access them.
**/

class FontCache {
    /** font cache size = 2 families x 4 styles x 7 sizes = 56 */

    final static int CACHE_SIZE = 56;

    final static int SIZE_COUNT = 7;
    final static int STYLE_COUNT = 4;
    public final static int BOLD_ITALIC = 3;
    public final static int ITALIC = 2;
    public final static int BOLD = 1;
    public final static int PLAIN = 0;

    /** font table: sans vs mono */

    final static int FAMILY_COUNT = 2;
    public final static int FIXED = 1;
    public final static int NORMAL = 0;

    /** font families indexed by fixed */

    private String familyNames[];

    /** fonts are stored here */

    private Font fonts[];

    /** metrics are stored here */

    private FontMetrics metrics[];

    /** the sans serif font */

    private Font sansFont;

    /** the mono font */

    private Font monoFont;

    /** style lookup table: normal, bold etc in the range 0-3 */

    private int styleCodes[] = { Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD|Font.ITALIC };

    /** size lookup table: font size relative to the base font, in 1/256 units */

    private int sizeTable[] = { 171, 171, 214, 214, 256, 256, 299, 299, 384, 384, 406, 406, 512, 512 };

    /**
     * Replaces only the size part of fontcode, keeping family and style; a sizecode outside 0..6
     * returns fontcode unchanged.
     */
    static int pack(int fontcode, int sizecode) {
	if ((sizecode >= 0) && (sizecode < SIZE_COUNT)) {
	    return encode(getFamilyFlag(fontcode), getStyle(fontcode), sizecode);
	}
	return fontcode;
    }

    /**
     * ORs style into the existing style, so adding BOLD (1) to ITALIC (2) gives BOLD_ITALIC (3); a
     * style outside 0..3 returns fontcode unchanged.
     */
    static int withStyle(int fontcode, int style) {
	if ((style >= 0) && (style < STYLE_COUNT)) {
	    style |= getStyle(fontcode);
	    return encode(getFamilyFlag(fontcode), style, getSize(fontcode));
	}
	return fontcode;
    }

    static int withFamily(int fontcode, int flag) {
	if ((flag >= 0) && (flag < FAMILY_COUNT)) {
	    return encode(flag, getStyle(fontcode), getSize(fontcode));
	}
	return fontcode;
    }

    /**
     * Mixed radix: size varies fastest (7 values), then style (4), then family (2). Example:
     * encode(1, 2, 3) = ((1*4)+2)*7+3 = 45; every code falls in 0..55, matching CACHE_SIZE.
     */
    static int encode(int flag, int faceCode, int sizeCode) {
        return ((flag * STYLE_COUNT) + faceCode) * SIZE_COUNT + sizeCode;
    }

    /**
     * Inverse of encode: 45 / 28 = 1, so family 1.
     */
    static int getFamilyFlag(int fontcode) {
        return (fontcode / (STYLE_COUNT * SIZE_COUNT)) % FAMILY_COUNT;
    }

    /**
     * Inverse of encode: (45 / 7) % 4 = 2, so style 2.
     */
    static int getStyle(int fontcode) {
        return (fontcode / SIZE_COUNT) % STYLE_COUNT;
    }

    /**
     * Inverse of encode: 45 % 7 = 3, so size 3.
     */
    static int getSize(int fontcode) {
        return fontcode % SIZE_COUNT;
    }

    private void createFont(int fontcode) {
	// sizeTable holds one entry per size and family pair, indexed size*2+family, so it must keep
	// 14 entries.
	int size = sizeTable[(getSize(fontcode) * FAMILY_COUNT) + getFamilyFlag(fontcode)];
	if (getFamilyFlag(fontcode) == NORMAL) {
	    // Scaled by the base point size, then divided by 256: size code 4 on a 12pt base gives
	    // 256*12/256 = 12; size code 0 gives 171*12/256 = 8 after integer division.
	    size *= sansFont.getSize();
	} else {
	    size *= monoFont.getSize();
	}
	size /= 256;
	fonts[fontcode] = new Font(familyNames[getFamilyFlag(fontcode)],
					styleCodes[getStyle(fontcode)],
				 	size);
	metrics[fontcode] = Toolkit.getDefaultToolkit().getFontMetrics(fonts[fontcode]);
    }

    /** get fontmetrics object for the given font code */

    synchronized FontMetrics getMetrics(int fontcode) {
	// Font and metrics are created together on first use; the lock keeps two threads from creating
	// the same entry.
	if (fonts[fontcode] == null) createFont(fontcode);
	return metrics[fontcode];
    }

    /** get font object for the given font code */

    synchronized Font getFont(int fontcode) {
	if (fonts[fontcode] == null) createFont(fontcode);
	return fonts[fontcode];
    }

    /** get fixed family font at the given size and style */

    synchronized Font getFixedFont(int sizecode, int style) {
	return getFont(encode(FIXED, style, sizecode));
    }

    /** get normal family font at the given size and style */

    synchronized Font getNormalFont(int sizecode, int style) {
	return getFont(encode(NORMAL, style, sizecode));
    }

    /** get mono font (for preformat) */

    synchronized Font getMonoFont() {
	return monoFont;
    }

    /** get sans serif font */

    synchronized Font getSansFont() {
	return sansFont;
    }

    /** create new empty flat font cache */

    FontCache(Font sansFont, Font monoFont) {
	String suffixes[] = { ".plain", ".bold", ".italic", ".bolditalic" };

	/** store specified fonts */

	if (sansFont != null) {
	    this.sansFont = sansFont;
	}
	if (monoFont != null) {
	    this.monoFont = monoFont;
	}

	/** create vector of fonts */

	fonts = new Font[CACHE_SIZE];

	/** create vector of fontmetrics */

	metrics = new FontMetrics[CACHE_SIZE];
	
	/** get font familys from default fonts and trim family names if needed */

	familyNames = new String[FAMILY_COUNT];
	familyNames[NORMAL] = this.sansFont.getFamily();
	familyNames[FIXED] = this.monoFont.getFamily();
	// Strips at most one style suffix such as ".bold" from each family name, so that styleCodes
	// alone decides the style.
	for (int i = 0; i < FAMILY_COUNT; ++i) {
	    for (int j = 0; j < suffixes.length; ++j) {
		if (familyNames[i].endsWith(suffixes[j])) {
	    	    familyNames[i] = familyNames[i].substring(0, familyNames[i].length() - suffixes[j].length());
		    break;
		}
	    }
	}
    }

    /** create new empty flat font cache (overloaded version) */

    FontCache() {
	// Both default fonts are 12pt, which is the base the sizeTable scaling applies to.
	this(new Font("SansSerif", Font.PLAIN, 12), new Font("Monospaced", Font.PLAIN, 12));
    }

}
