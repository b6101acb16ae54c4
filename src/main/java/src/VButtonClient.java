/*
 * Callback a button's container implements to receive the clicked button's type.
 */
package src;

  interface VButtonClient
  {
    void ButtonOnClick(int buttonId);
  }
