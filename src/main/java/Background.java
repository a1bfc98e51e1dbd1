/*
 * Paints a component's backdrop in one of two ways: a solid fill with nested one-pixel outlines
 * taken from a color list, or a nine-image frame whose centre tile and edge strips repeat to fill
 * the area. paintComponent is the entry point for components. It paints directly, or, for
 * components flagged as cached, it waits until the size has held for a few paints, draws once into
 * an offscreen image through renderImage and reuses that image afterwards. paintArea does all the
 * actual drawing. copy and copyTo share the arrays with the original rather than duplicating them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Background {
    /**
     * Frame images indexed as paintArea reads them: 7 top-left, 0 top edge, 1 top-right, 2 right
     * edge, 3 bottom-right, 4 bottom edge, 5 bottom-left, 6 left edge, 8 centre tile. Null in
     * color mode.
     */
    private Image[] borderImages;
    /**
     * colors[0] fills the area and each later entry draws one more outline inset by one more
     * pixel. Null in image mode; when both arrays are null paintArea draws nothing.
     */
    private int[] colors;

    public Background() {
        borderImages = null;
        colors = null;
    }

    public Background(int[] colors) {
        this.colors = new int[colors.length];

        System.arraycopy(colors, 0, this.colors, 0, colors.length);
        borderImages = null;
    }

    /**
     * The nine images in the order paintArea gives.
     */
    public Background(Image[] borderImages) {
        this.borderImages = new Image[borderImages.length];

        System.arraycopy(borderImages, 0, this.borderImages, 0, borderImages.length);
        colors = null;
    }

    public final Background copy() {
        Background background = new Background();
        copyTo(background);
        return background;
    }

    public final void copyTo(Background copy) {
        copy.borderImages = borderImages;
        copy.colors = colors;
    }

    public final void paintComponent(Component component, Graphics g) {
        // Uncached components are repainted from scratch on every call.
        if (!component.cached) {
            paintArea(g, component.width, component.height);
            return;
        }

        // invalidate cache if component is resized
        if (component.width != component.cachedWidth
                || component.height != component.cachedHeight) {
            component.cachedWidth = component.width;
            component.cachedHeight = component.height;
            component.cacheImage = null;
            component.cacheCountdown = 4;
        }

        // count down to making a cached image
        if (component.cacheCountdown != 0 && --component.cacheCountdown == 0) {
            // The image is made on the fourth paint at an unchanged size: a resize sets 4, and the
            // same call lowers it to 3, then later calls take it to 2, 1 and 0. With a zero or
            // negative size no image is made, and since the countdown is now 0, painting stays
            // direct until the next resize.
            if (component.width > 0 && component.height > 0) {
                component.cacheImage = renderImage(component.width, component.height);
            }
        }
        if (component.cacheImage != null) {
            g.drawImage(component.cacheImage, 0, 0, 0);
        } else {
            paintArea(g, component.width, component.height);
        }
    }

    public Image renderImage(int width, int height) {
        // Draws into a new mutable image of the given size; any pixels paintArea leaves untouched
        // keep the image's initial contents.
        Image image = Image.createImage(width, height);
        paintArea(image.getGraphics(), width, height);
        return image;
    }

    public void paintArea(Graphics g, int viewWidth, int viewHeight) {
        int drawWidth, drawHeight, x, y;
        if (borderImages == null) {
            if (colors == null) {
                return;
            }
            // Example with the five colors {white, black, black, grey, grey}: white fills the
            // area, the outlines at insets 0 and 1 are black and those at 2 and 3 are grey.
            g.setColor(colors[0]);
            g.fillRect(0, 0, viewWidth, viewHeight);

            for (int l = 0; l < colors.length - 1; ++l) {
                g.setColor(colors[l + 1]);
                g.drawRect(l, l, viewWidth - l * 2 - 1, viewHeight - l * 2 - 1);
            }
            return;
        }
        // The caller's clip is restored at the end. setClip replaces rather than intersects, so
        // each stage below builds its own rectangle from these four values.
        int cx = g.getClipX(), cy = g.getClipY(), cWidth = g.getClipWidth(), cHeight = g
                .getClipHeight();

        // Width and height left for the centre tiles and edge strips, ending before the right and
        // bottom border images and capped by the clip. For example, viewWidth 100, a right edge 8
        // wide and a clip at 0 with width 240 give 92.
        if ((drawWidth = viewWidth - borderImages[2].getWidth() - cx) > cWidth) {
            drawWidth = cWidth;
        }
        if ((drawHeight = viewHeight - borderImages[4].getHeight() - cy) > cHeight) {
            drawHeight = cHeight;
        }

        g.setClip(cx, cy, drawWidth, drawHeight);

        // Centre tiles start right of the left edge and below the top edge, repeating by the
        // tile's own size; the clip cuts off the last partial tile.
        for (x = borderImages[6].getWidth(); x < viewWidth
                - borderImages[2].getWidth(); x += borderImages[8].getWidth()) {
            for (y = borderImages[0].getHeight(); y < viewHeight
                    - borderImages[4].getHeight(); y += borderImages[8]
                    .getHeight()) {
                g.drawImage(borderImages[8], x, y, 0);
            }
        }
        g.setClip(cx, cy, drawWidth, cHeight);

        // Top and bottom strips step by the bottom image's width and are clipped to drawWidth, so
        // they stop short of the right border.
        for (x = borderImages[6].getWidth(); x <= viewWidth; x += borderImages[4]
                .getWidth()) {
            g.drawImage(borderImages[0], x, 0, 0);
            g.drawImage(borderImages[4], x, viewHeight
                    - borderImages[4].getHeight(), 0);
        }
        g.setClip(cx, cy, cWidth, drawHeight);
        // Left and right strips start below the top-left corner, step by the right image's height
        // and are clipped to drawHeight.
        for (y = borderImages[7].getHeight(); y <= viewHeight
                - borderImages[5].getHeight(); y += borderImages[2].getHeight()) {
            g.drawImage(borderImages[6], 0, y, 0);
            g.drawImage(borderImages[2], viewWidth
                    - borderImages[2].getWidth(), y, 0);
        }
        g.setClip(cx, cy, cWidth, cHeight);

        // Corners are drawn last under the full clip, covering the ends of the strips.
        g.drawImage(borderImages[1], viewWidth - borderImages[1].getWidth(), 0,
                0);
        g.drawImage(borderImages[3], viewWidth - borderImages[3].getWidth(),
                viewHeight - borderImages[3].getHeight(), 0);

        g.drawImage(borderImages[5], 0, viewHeight
                - borderImages[5].getHeight(), 0);
        g.drawImage(borderImages[7], 0, 0, 0);

    }
}
