package app.image;

/**
 * Longest edge the collage cells decode their photos at; CollageLayout sets it per template.
 */
public class SamplerConfig {
    public static int samplerSize = 800;
}
