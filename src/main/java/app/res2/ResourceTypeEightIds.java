package app.res2;

// Resource ids of type 0x08, named by entry index.
public abstract class ResourceTypeEightIds {
  /**
   * The low 16 bits give the entry index: 2131230825 is 0x7F080069, and 0x69 is 105.
   */
  public static int entry105 = 2131230825;
  public static int entry106 = 2131230826;
}
