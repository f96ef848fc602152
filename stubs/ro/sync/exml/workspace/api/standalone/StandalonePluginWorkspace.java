/*
 * Stand-in for the host XML editor's API, which can't be had outside the editor. Only the members
 * that the library calls.
 */
package ro.sync.exml.workspace.api.standalone;

import ro.sync.exml.workspace.api.util.XMLUtilAccess;

/**
 * The workspace that the host editor hands to its plug-ins.
 */
public class StandalonePluginWorkspace {

  /**
   * The XML utilities of the workspace.
   */
  private final XMLUtilAccess xmlUtilAccess = new XMLUtilAccess();

  /**
   * @return the XML utilities of the workspace.
   */
  public XMLUtilAccess getXMLUtilAccess() {
    return xmlUtilAccess;
  }
}
