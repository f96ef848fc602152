package com.valtevik.utils;

import java.net.URL;

import org.apache.commons.io.FilenameUtils;

/**
 * File helpers.
 */
public class FilesUtil {

  /**
   * No instances.
   */
  private FilesUtil() {
  }

  /**
   * @param url The file URL.
   * @return true where the URL's path has the extension md or markdown, in any case.
   */
  public static boolean isMarkdown(URL url) {
    // Only the URL path is read; a name with no dot gives an empty extension, so false.
    String extension = FilenameUtils.getExtension(url.getPath());
    return "md".equalsIgnoreCase(extension) || "markdown".equalsIgnoreCase(extension);
  }
}
