package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Vertical text cursor whose line is drawn at the base position plus the step offsets.
 */
public final class Caret {

	public int posX;

	public int posY;

	public int stepX;

	public int stepY;

	public int height;

	public int baseX;

	private int baseY;

	public boolean visible;

	/**
	 * posX is the logical cursor index; the step offsets are filled in later by layout. stepY
	 * starts at baseY, so the first line appears at 2 * baseY until layout overwrites it.
	 */
	public Caret(int posX, int baseX, int baseY, int height) {

		this.posX = posX;
		this.baseX = baseX;
		this.baseY = baseY;
		this.height = height;
		this.stepY = baseY;
		this.visible = true;
	}

	public final void paintCaret(Graphics g) {

		if (this.visible) {

			g.setColor(0, 0, 0);
			g.drawLine(this.baseX + this.stepX, this.baseY + this.stepY, this.baseX + this.stepX, this.baseY + this.stepY + this.height);
		}
	}
}
