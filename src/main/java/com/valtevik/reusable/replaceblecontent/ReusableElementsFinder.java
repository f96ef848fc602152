package com.valtevik.reusable.replaceblecontent;

/**
 * Finds same content and same similar tags.
 */
public interface ReusableElementsFinder {

  /**
   * Search identical elements by tag name and content.
   */
  public void findAllReusableElements();
}
