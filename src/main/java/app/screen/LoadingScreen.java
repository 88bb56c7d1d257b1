/*
 * Draws the loading screen: the menu background, a logo raised above centre, and a spinning circle
 * below it with a fixed centre image on top.
 */
package app.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import gameGDX.BaseScreen;

import ui.JsonLoader;
import ui.WidgetFactory;

public class LoadingScreen extends BaseScreen {
    public LoadingScreen() {
        super(JsonLoader.resolvePath("texture/bgMenu.jpg"));
        Actor logo = WidgetFactory.createImage(JsonLoader.resolvePath("texture/logo.png"), screenWidth / 2, screenHeight / 2 + 75, Align.center, mainGroup);
        Actor circle = WidgetFactory.createImage(JsonLoader.resolvePath("texture/loading_circle.png"), screenWidth / 2, logo.getY(Align.bottom), Align.top, mainGroup);
        // The centre origin makes the circle spin in place; turning 15 degrees every 0.05 seconds
        // gives 300 degrees per second.
        circle.setOrigin(Align.center);
        circle.addAction(Actions.forever(Actions.rotateBy(-15.0f, 0.05f)));
        WidgetFactory.createImage(JsonLoader.resolvePath("texture/loading_center.png"), circle.getX(Align.center), circle.getY(Align.center), Align.center, mainGroup);
    }
}
