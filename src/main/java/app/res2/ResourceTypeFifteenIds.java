package app.res2;

// Resource ids of type 0x0f, named by entry index.
public abstract class ResourceTypeFifteenIds {
  /**
   * The low 16 bits give the entry index: 2131689634 is 0x7F0F00A2, and 0xA2 is 162.
   */
  public static int entry162 = 2131689634;
  public static int entry163 = 2131689635;
  public static int entry164 = 2131689636;
  public static int entry168 = 2131689640;
  public static int entry169 = 2131689641;
  public static int entry170 = 2131689642;
  public static int entry171 = 2131689643;
  public static int entry172 = 2131689644;
  public static int entry173 = 2131689645;
  public static int entry174 = 2131689646;
  public static int entry175 = 2131689647;
  public static int entry176 = 2131689648;
  public static int entry177 = 2131689649;
  public static int entry197 = 2131689669;
  public static int entry198 = 2131689670;
  public static int entry199 = 2131689671;
  public static int entry200 = 2131689672;
  public static int entry201 = 2131689673;
  public static int entry202 = 2131689674;
  public static int entry203 = 2131689675;
  public static int entry232 = 2131689704;
}
