package com.borland.jbcl.layout;

/**
 * Versionskennung des Programms: getSernum() ist der Prüfcode, den WeichenFrame in jede
 * gespeicherte Datei schreibt und beim Laden von default.awc vergleicht. Er hängt nur von
 * Versionstext und Nummer ab und ist so in jedem Lauf derselben Version gleich.
 */
public class BoxLayout13 {
  private int sernum;

  public BoxLayout13(String versionText, int nummer) {
    sernum = 31*versionText.hashCode() + nummer;
  }

  public int getSernum() {
    return sernum;
  }
}
