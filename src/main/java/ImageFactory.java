/*
 * Renders the inherited background onto an image whose uncovered parts become transparent, and
 * separately recolours images with one colour. renderImage fills a new image with magenta and lets
 * paintArea draw over it. It then reads the pixels back and rebuilds an image with alpha, where
 * plain magenta vanishes and darker magenta shades turn into partly see-through grey. tintImage
 * uses the same read, rewrite and rebuild path through tintPixels.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageFactory extends Background
{
    public final Image renderImage(final int width, final int height) {
        final Image image = Image.createImage(width, height);
        // Magenta must go down first: whatever paintArea leaves uncovered stays 0xFF00FF and
        // becomes fully transparent in applyColorKey.
        fillMagenta(image);
        this.paintArea(image.getGraphics(), width, height);
        return applyColorKey(image);
    }
    
    // Uses each pixel's blue channel as intensity for the given colour, keeping alpha
    private static void tintPixels(final int[] pixels, final int color) {
        final int red = (color & 0xFF0000) >> 16;
        final int green = (color & 0xFF00) >> 8;
        final int blue = color & 0xFF;
        for (int i = 0; i < pixels.length; ++i) {
            final int alpha = (pixels[i] & 0xFF000000) >> 24;
            final int intensity = pixels[i] & 0xFF;
            // For example, colour 0xFF8000 at intensity 128 gives red 128, green 64 and blue 0,
            // and the alpha bits go back unchanged.
            pixels[i] = (alpha << 24 | intensity * red / 255 << 16 | intensity * green / 255 << 8 | intensity * blue / 255);
        }
    }
    
    public static final Image tintImage(final Image image, final int color) {
        final int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        tintPixels(pixels, color);
        return Image.createRGBImage(pixels, image.getWidth(), image.getHeight(), true);
    }
    
    private static void fillMagenta(final Image image) {
        final Graphics graphics = image.getGraphics();
        graphics.setColor(0xFF00FF);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
    }
    
    private static Image applyColorKey(final Image image) {
        final int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        convertMagentaToAlpha(pixels);
        return Image.createRGBImage(pixels, image.getWidth(), image.getHeight(), true);
    }
    
    // Magenta shades (red == blue, no green) become translucent; full magenta becomes fully transparent
    private static void convertMagentaToAlpha(final int[] pixels) {
        for (int i = 0; i < pixels.length; ++i) {
            final int red = (pixels[i] & 0xFF0000) >> 16;
            final int green = (pixels[i] & 0xFF00) >> 8;
            final int blue = pixels[i] & 0xFF;
            // The source alpha is ignored, and pure black also matches because red and blue are
            // both 0, so it becomes opaque 0xFF000000.
            if (red == blue && green == 0) {
                if (red == 255) {
                    pixels[i] = 0;
                }
                else {
                    final int alpha = 255 - red;
                    // The green slot also takes red, so 0x800080 becomes 0x7F808080, a
                    // half-transparent grey.
                    pixels[i] = (alpha << 24 | red << 16 | red << 8 | red);
                }
            }
        }
    }
}
