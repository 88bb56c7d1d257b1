/*
 * Gives an image drawable at once and fills it later from a URL. The constructor creates a blank
 * w×h texture and a drawable over it, then a background thread downloads and decodes the image and
 * copies it into a power-of-two pixmap. Texture work is posted to the render thread, which reloads
 * the existing texture and narrows the region, so any actor holding the drawable shows the new
 * image.
 */
package app.game2;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import ui.WidgetFactory;
import core.GameContext;

public class RemoteImage{
	private Texture texture;
	public TextureRegionDrawable drawable;

	public RemoteImage(final String url, final int w, final int h){
		// The blank texture lets the drawable be used before the download finishes, and it stays
		// if the download fails.
		texture  = WidgetFactory.createBlank(w, h).getTexture();
		drawable = new TextureRegionDrawable(new TextureRegion(texture, 0, 0, w, h));
		new Thread(new Runnable() {
			@Override public void run() {
				try{
					byte[] imageBytes = Downloader.download(url);
					if(imageBytes != null){
						Pixmap tmp = new Pixmap(imageBytes, 0, imageBytes.length);
						final int wSource = tmp.getWidth();
						final int hSource = tmp.getHeight();
						// copy the downloaded image into the top-left corner of a new pixmap
						final int wTarget = MathUtils.nextPowerOfTwo(tmp.getWidth());
						// For a 100×60 image the target is 128×64, and the source sits at its
						// top-left.
						final int hTarget = MathUtils.nextPowerOfTwo(tmp.getHeight());
						final Pixmap pot = new Pixmap(wTarget, hTarget, tmp.getFormat());
						pot.drawPixmap(tmp, 0, 0, 0, 0, tmp.getWidth(), tmp.getHeight());
						tmp.dispose();
						
						
						// Creating and loading GL textures must happen on the render thread, which
						// postRunnable queues this work onto.
						GameContext.app.postRunnable(new Runnable() {
							@Override public void run() {
								Texture newTexture = new Texture(pot);
								// Loads the new pixel data into the texture the drawable already
								// refers to, so no caller needs a new reference.
								texture.load(newTexture.getTextureData());
								pot.dispose();
								// Limits the region to the source size, so the padding added for
								// power-of-two sizes is not drawn.
								drawable.getRegion().setRegion(0, 0, wSource, hSource);
							}
						});
					}
				}catch(Exception e){};
			}
		}).start();
	}
}
