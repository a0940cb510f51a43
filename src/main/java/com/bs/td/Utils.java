package com.bs.td;

import java.io.File;

public class Utils {

  private Utils() {
  }

  /**
   * The part of the file name after its last dot: liga.INF gives INF; a name without a dot gives "".
   */
  public static String getExtension(File f) {
    String name = f.getName();
    int pos = name.lastIndexOf('.');
    // A name ending in a dot, such as "t.", also gives an empty extension.
    return pos < 0 ? "" : name.substring(pos + 1);
  }
}
