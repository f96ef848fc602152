package com.valtevik.writer.workspace.translator;

import java.util.ResourceBundle;

/**
 * Gives the user-visible texts, read from the messages resource beside this class.
 */
public class Translator {

  /**
   * The one translator.
   */
  private static final Translator INSTANCE = new Translator();

  /**
   * The messages.
   */
  private final ResourceBundle messages = ResourceBundle.getBundle(
      "com.valtevik.writer.workspace.translator.messages");

  /**
   * @return the one translator.
   */
  public static Translator getTranslator() {
    // The messages load once, when the class initialises, for the default locale of that moment.
    return INSTANCE;
  }

  /**
   * @param key The message key, such as Possible_Duplicates.
   * @return the text for the key.
   */
  public String getTranslation(String key) {
    // An unknown key throws MissingResourceException rather than giving null.
    return messages.getString(key);
  }
}
