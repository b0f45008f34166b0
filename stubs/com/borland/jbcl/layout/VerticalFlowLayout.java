/*
 * Stand-in for Borland JBuilder's VerticalFlowLayout, which no package registry serves: only the
 * members this program calls. Lays the components out top to bottom, each as wide as the
 * container less hgap on both sides, at its preferred height, vgap apart; with vertical fill the
 * last one takes the height that is left.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalFlowLayout implements LayoutManager {
  private int hgap = 5;
  private int vgap = 5;
  private boolean verticalFill = false;

  public void setHgap(int hgap) {
    this.hgap = hgap;
  }

  public void setVgap(int vgap) {
    this.vgap = vgap;
  }

  public void setVerticalFill(boolean verticalFill) {
    this.verticalFill = verticalFill;
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  public Dimension preferredLayoutSize(Container parent) {
    Insets in = parent.getInsets();
    int w = 0, h = vgap;
    for (Component c : parent.getComponents()) {
      Dimension d = c.getPreferredSize();
      w = Math.max(w, d.width);
      h += d.height + vgap;
    }
    return new Dimension(w + 2*hgap + in.left + in.right, h + in.top + in.bottom);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  public void layoutContainer(Container parent) {
    Insets in = parent.getInsets();
    int w = parent.getWidth() - in.left - in.right - 2*hgap;
    int y = in.top + vgap;
    Component[] cs = parent.getComponents();
    for (int i = 0; i < cs.length; i++) {
      int h = cs[i].getPreferredSize().height;
      if (verticalFill && i == cs.length - 1)
        h = Math.max(h, parent.getHeight() - in.bottom - vgap - y);
      cs[i].setBounds(in.left + hgap, y, w, h);
      y += h + vgap;
    }
  }
}
