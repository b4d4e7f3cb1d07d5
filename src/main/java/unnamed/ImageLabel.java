/*
 * Pairs a public image with two strings; getLabel(0) returns the constructor's pLabelUni and
 * getLabel(1) its pLabelEn, while any other index throws.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/*
 * An image together with its two labels.
 */
public final class ImageLabel {

    private String[] labels = new String[2];

    public Image icon;

    public ImageLabel(Image pIcon, String pLabelEn, String pLabelUni) {
        icon = pIcon;
        labels[1] = pLabelEn;
        labels[0] = pLabelUni;
    }

    public final String getLabel(int id) {
        return labels[id];
    }
}
