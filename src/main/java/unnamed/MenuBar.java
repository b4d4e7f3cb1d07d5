/*
 * Paints a bar 25 pixels tall across the given width, with a two-pixel accent line at its top and
 * up to three items: index 1 at the left, index 0 at the right and index 2 centred. Each item
 * shows its icon, or its label for the configured label index when drawing the icon throws. Both
 * paint methods share this layout and differ only in how the background is filled.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuBar {
  private int width,labelIndex,ROW_HEIGHT=25;
  private CharPainter painter;
  public MenuBar(CharPainter painter,int width,int labelIndex) {
    this.painter = painter;this.width=width;this.labelIndex=labelIndex;
  }
  /**
   * Fills the bar with whatever color the Graphics already holds, then restores that color after
   * the accent line so labels draw in it; items must have at least three slots.
   */
  public final void paintItems(Graphics g,int y,ImageLabel[] items){
      int savedColor=g.getColor();
      g.fillRect(0,y,width,ROW_HEIGHT);
      g.setColor(0xFFBB131A);
      g.drawLine(0,y,width,y);
      g.drawLine(0,y+1,width,y+1);
      g.setColor(savedColor);
      String label=null;
      y+=3;//3px padding
      if(items[1]!=null){
        // A null icon makes drawImage throw, and the label text is drawn instead.
        try{g.drawImage(items[1].icon,1,y,Graphics.TOP|Graphics.LEFT);}catch(NullPointerException e){
          painter.drawString(g,items[1].getLabel(labelIndex),1,y);
        }
      }
      if(items[0]!=null){
        try{g.drawImage(items[0].icon,width-2,y,Graphics.TOP|Graphics.RIGHT);}catch(NullPointerException e){
          label=items[0].getLabel(labelIndex);
          // The right label ends two pixels from the edge, so with width 240 and a 50-pixel label
          // x = 240 - 50 - 2 = 188.
          painter.drawString(g, label, width-painter.glyphs.measureWidth(label)-2,y);
        }
      }
      if(items[2]!=null){//center
        try{g.drawImage(items[2].icon,width/2,y,Graphics.TOP|Graphics.HCENTER);}catch(NullPointerException e){
          label=items[2].getLabel(labelIndex);
          painter.drawString(g, label, (width/2)-(painter.glyphs.measureWidth(label)/2),y);
        }
      }
  }
  public final void paintItemsWithBackground(Graphics g,int y,ImageLabel[] items,int[] colors){
      int savedColor=g.getColor();
      //set background color
      if(colors.length>1){
        ColorPainter.fillGradient(g,colors[0],colors[1],0,y,width/2,ROW_HEIGHT,false);
        ColorPainter.fillGradient(g,colors[1],colors[0],width/2,y,width/2,ROW_HEIGHT,false);
      }else{
        g.setColor(colors[0]);
        g.fillRect(0,y,width,ROW_HEIGHT);
      }
      g.setColor(0xFFBB131A);
      g.drawLine(0,y,width,y);
      g.drawLine(0,y+1,width,y+1);
      g.setColor(savedColor);
      String label=null;
      y+=3;//3px padding
      if(items[1]!=null){
        try{g.drawImage(items[1].icon,1,y,Graphics.TOP|Graphics.LEFT);}catch(NullPointerException e){
          painter.drawString(g,items[1].getLabel(labelIndex),1,y);
        }
      }
      if(items[0]!=null){
        try{g.drawImage(items[0].icon,width-2,y,Graphics.TOP|Graphics.RIGHT);}catch(NullPointerException e){
          label=items[0].getLabel(labelIndex);
          painter.drawString(g, label, width-painter.glyphs.measureWidth(label)-2,y);
        }
      }
      if(items[2]!=null){//center
        try{g.drawImage(items[2].icon,width/2,y,Graphics.TOP|Graphics.HCENTER);}catch(NullPointerException e){
          label=items[2].getLabel(labelIndex);
          painter.drawString(g, label, (width/2)-(painter.glyphs.measureWidth(label)/2),y);
        }
      }
      g.setColor(0,0,0);
  }
}
