package src;

/**
 * Thrown when an area is too small for one row.
 */
class SizeException extends Exception
{
  SizeException(String message)
  {
    super(message);
  }
}
