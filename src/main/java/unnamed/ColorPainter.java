/*
 * Paints colour gradients and two-tone rounded bars. fillGradient draws one line per row or
 * column, and blendColor gives each line a colour weighted between the two ends. fillRoundedBar
 * fills each half in one colour, lays a vertical gradient over the middle, and then restores the
 * caller's colour.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ColorPainter {

    public static void fillGradient(Graphics g, int startColor, int endColor,
                                    int x, int y, int width, int height,
                                    boolean vertical) {
        // Zero steps draws nothing. Otherwise the Graphics is left set to the last line's colour.
        int steps = vertical ? height : width;
        for (int i = 0; i < steps; i++) {
            // The weight for startColor falls from steps to 0. Example: with steps 5, i=0 gives
            // 5*4/4 = 5 (pure startColor) and i=4 gives 0 (pure endColor). A single step is pure
            // startColor.
            int color = blendColor(startColor, endColor, steps == 1 ? 1 : steps * (steps - 1 - i) / (steps - 1), steps);
            g.setColor(color);
            if (vertical) {
                g.drawLine(x, y + i, x + width - 1, y + i);
            } else {
                g.drawLine(x + i, y, x + i, y + height - 1);
            }
        }
    }

    public static void fillRoundedBar(Graphics g, int colorA, int colorB,
                                      int x, int y, int width, int height,
                                      int arcWidth, int arcHeight) {
        int savedColor = g.getColor();
        int halfHeight = height / 2;
        // This is arcHeight/2 rounded up, so an arcHeight of 7 gives 4.
        int gradientOffset = arcHeight % 2 == 0 ? arcHeight / 2 : arcHeight / 2 + 1;

        if (height % 2 == 0) {
            g.setColor(colorA);
            g.fillRoundRect(x, y, width, halfHeight, arcWidth, arcHeight);
            g.setColor(colorB);
            g.fillRoundRect(x, y + halfHeight, width, halfHeight, arcWidth, arcHeight);
        } else {
            g.setColor(colorA);
            g.fillRoundRect(x, y, width, halfHeight, arcWidth, arcHeight);
            g.setColor(colorB);
            // With an odd height the bottom half starts one row lower. Height 21 gives halves of
            // 10 rows at y and y+11.
            g.fillRoundRect(x, y + halfHeight + 1, width, halfHeight, arcWidth, arcHeight);
        }

        // The gradient skips the corner arcs at the top and bottom. Height 20 and arcHeight 8 give
        // 12 rows starting at y+4.
        fillGradient(g, colorA, colorB, x, y + gradientOffset,
                width, height - gradientOffset - gradientOffset, true);
        g.setColor(savedColor);
    }

    /**
     * Each channel is (a*weightA + b*(total-weightA))/total, truncated. Red 255 against 0 at
     * weight 1 of 4 gives 63. Bits above 23 are dropped, and total must be nonzero.
     */
    private static int blendColor(int colorA, int colorB, int weightA, int total) {
        int blendedRed = ((((colorA >> 16) & 0xFF) * weightA) + (((colorB >> 16) & 0xFF) * (total - weightA))) / total;
        int blendedGreen = ((((colorA >> 8) & 0xFF) * weightA) + (((colorB >> 8) & 0xFF) * (total - weightA))) / total;
        int blendedBlue = ((((colorA >> 0) & 0xFF) * weightA) + (((colorB >> 0) & 0xFF) * (total - weightA))) / total;
        return (blendedRed << 16) | (blendedGreen << 8) | (blendedBlue);
    }
}
