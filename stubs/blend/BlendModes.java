package blend;

/**
 * STAND-IN for the renderer's blend modes; the editor asks for the normal one.
 */
public class BlendModes {
    public enum BlendMode {
        Normal
    }
}
