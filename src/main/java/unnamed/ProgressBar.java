/*
 * Draws a bar filling a fixed rectangle, solid with one color or a gradient otherwise, with a
 * two-pixel line across its bottom rows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ProgressBar {
    private int[] barColors;
    private int barX;
    private int barY;
    private int barWidth;
    private int barHeight;

    public ProgressBar(int[] colors, int startX, int startY, int w, int h) {
        this.barColors = colors;
        this.barX = startX;
        this.barY = startY;
        this.barWidth = w;
        this.barHeight = h;
    }

    /**
     * Restores the caller's color and returns the y just below the bar, so further drawing can
     * start there.
     */
    public final int paint(Graphics g) {
        int originalColor = g.getColor();
        if (barColors.length == 1) {
            g.setColor(barColors[0]);
            g.fillRect(barX, barY, barWidth, barHeight);
        } else {
            // With two or more colors only the first two are used.
            ColorPainter.fillGradient(g, barColors[0], barColors[1], barX, barY, barWidth, barHeight, true);
        }
        // Overdraws the bar's last two rows in one fixed color.
        g.setColor(-4517094);
        g.drawLine(barX, barY + barHeight - 1, barX + barWidth - 1, barY + barHeight - 1);
        g.drawLine(barX, barY + barHeight - 2, barX + barWidth - 1, barY + barHeight - 2);
        g.setColor(originalColor);
        return barY + barHeight;
    }
}
