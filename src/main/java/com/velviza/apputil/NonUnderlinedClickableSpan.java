package com.velviza.apputil;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span drawn like a link (in the link colour) but without the underline. Subclasses
 * supply {@link #onClick(android.view.View)}.
 */
public abstract class NonUnderlinedClickableSpan extends ClickableSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}
}
