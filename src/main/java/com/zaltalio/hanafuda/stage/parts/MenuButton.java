/*
 * Builds a menu button from one of two nine-patch skins with a text label inside. getStyle picks
 * the up and down patches from the Type. draw recolors the label every frame from the pressed and
 * disabled state, using textColor and pressedColor.
 */
package com.zaltalio.hanafuda.stage.parts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.hanafuda.HanafudaResource;

/**
 * メニュー上のボタンを生成する
 *
 */
public class MenuButton extends ImageButton {
	Color textColor = Color.ORANGE;
	Color pressedColor = Color.YELLOW;
	Label lblName;

	/** コンストラクタ 
	 * @param type ボタンのバリエーション
	 * @param text ボタン上に表示される文字
	 */
	public MenuButton(Type type, String text) {
		// getStyle is static because it must run inside the super call, before the instance
		// exists.
		super(getStyle(type));
		if(type == Type.B) { textColor = Color.BLACK; } 
		else { textColor = Color.BLACK; }
    	BitmapFont fnt = TextureManager.getInstance().getFont(HanafudaResource.FONT_MEDIUM);
    	Label.LabelStyle style = new Label.LabelStyle(fnt, textColor);
		lblName = new Label(text, style);
		add(lblName);
	}
	/** コンストラクタ 
	 * @param text ボタン上に表示される文字
	 */
	public MenuButton(String text) {
		// Buttons made without a type use variant C.
		this(Type.C, text);
	}

	/** ボタンの形状種類によるスタイルを取得する 
	 * @param type 形状種類
	 * @return スタイルオブジェクト
	 */
	private static ImageButton.ImageButtonStyle getStyle(Type type) {
		ImageButton.ImageButtonStyle style
			= new ImageButton.ImageButtonStyle();
		NinePatchDrawable drawableUp, drawableDown;
		// Type B uses the b patches; any other type uses the c patches.
		if(type == Type.B) {
			drawableUp = TextureManager.getInstance().findPatch(HanafudaResource.TEXTURE_MENU, "button_b1");
			drawableDown = TextureManager.getInstance().findPatch(HanafudaResource.TEXTURE_MENU, "button_b2");
		}
		else {
			drawableUp = TextureManager.getInstance().findPatch(HanafudaResource.TEXTURE_MENU, "button_c1");
			drawableDown = TextureManager.getInstance().findPatch(HanafudaResource.TEXTURE_MENU, "button_c2");
		}
		style.up = drawableUp;
		style.down = drawableDown;
        // While pressed, the content is shifted 2 pixels left and down.
        style.pressedOffsetX = -2;
        style.pressedOffsetY = -2;
		return style;
	}
	/** 文字の色を設定する 
	 * @param color テキストカラー
	 */
	public void setFontColor(Color color) {
		// draw resets the label color every frame, so a color set here lasts only until the next
		// draw; setTextColor changes the colors draw uses.
		lblName.setColor(color);
	}

	/**
	 * 無効・押下状態を考慮して文字色を変更してから描画する
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// A disabled button keeps textColor even while pressed.
		if (!isDisabled() && isPressed()) {
			lblName.setColor(pressedColor);
		}
		else {
			lblName.setColor(textColor);
		}
		super.draw(batch, parentAlpha);
	}
	public void setTextColor(Color foreColor, Color pressColor) {
		textColor = foreColor;
		pressedColor = pressColor;
	}

	public enum Type {
		B, C,   // バリエーション
	}
 }
