/*
 * Base page for choosing a pay type from up to eight icon views, each showing a selected or
 * unselected drawable. A subclass calls bindIcons on its layout to pick up the icons,
 * selectDefault to mark the first offered PayType, and clearSelection to reset them all.
 * selectedLineId holds the chosen line, or -1 after a clear. showFirstIcon decides whether
 * payIcon0 is bound and reset at all.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privilin.loginplugin.core.ResourceLoader;
import com.privilin.loginplugin.views.page.BasePage;
import com.privilin.loginplugin.views.page.PageManager;
import com.privilin.payPlugin.utils.PayType;

import java.util.List;

public abstract class AbstractPayAndRechageView extends BasePage {
	protected int selectedLineId;
	protected ImageView payIcon0;
	protected ImageView payIcon1;
	protected ImageView payIcon2;
	protected ImageView payIcon3;
	protected ImageView payIcon4;
	protected ImageView payIcon5;
	protected ImageView payIcon6;
	protected ImageView payIcon7;

	public AbstractPayAndRechageView(PageManager pageManager, Context context) {
		super(pageManager, context);
	}

	protected abstract boolean showFirstIcon();

	/**
	 * 当前页面是否可用，子类可覆盖
	 */
	public boolean isSupported() {
		return true;
	}

	/**
	 * Acts only when lineId is one of the eight listed ids; any other value leaves both
	 * selectedLineId and the icons as they are. Icons that bindIcons did not find stay null and
	 * are skipped.
	 */
	protected final void clearSelection(int lineId) {
		switch (lineId) {
		case 1048601:
		case 1048608:
		case 1048609:
		case 1048610:
		case 1048611:
		case 1048612:
		case 2097187:
		case 1048613:
			ResourceLoader resLoader = ResourceLoader.getInstance(context);
			selectedLineId = -1;
			final String unselect = "zh_pay_type_unselect.png";
			if (showFirstIcon() && payIcon0 != null) {
				payIcon0.setImageDrawable(resLoader.getDrawable(unselect));
			}
			if (payIcon1 != null) {
				payIcon1.setImageDrawable(resLoader.getDrawable(unselect));
			}
			if (payIcon2 != null) {
				payIcon2.setImageDrawable(resLoader.getDrawable(unselect));
			}
			if (payIcon3 != null) {
				payIcon3.setImageDrawable(resLoader.getDrawable(unselect));
			}
			if (payIcon4 != null) {
				payIcon4.setImageDrawable(resLoader.getDrawable(unselect));
			}
			if (payIcon5 != null) {
				payIcon5.setImageDrawable(resLoader.getDrawable(unselect));
			}
			if (payIcon6 != null) {
				payIcon6.setImageDrawable(resLoader.getDrawable(unselect));
			}
			if (payIcon7 != null) {
				payIcon7.setImageDrawable(resLoader.getDrawable(unselect));
			}

			break;
		}
	}

	protected final void bindIcons(RelativeLayout parent) {
		View icon;
		if (showFirstIcon()) {
			// Each icon field is set only when the layout has a view with that id; a missing id
			// leaves the field unchanged.
			if ((icon = parent.findViewById(1048580)) != null) {
				this.payIcon0 = (ImageView) icon;
			}
			parent.findViewById(1048601);
		}
		if ((icon = parent.findViewById(1048581)) != null) {
			this.payIcon1 = (ImageView) icon;
		}
		parent.findViewById(1048608);
		if ((icon = parent.findViewById(1048582)) != null) {
			this.payIcon2 = (ImageView) icon;
		}
		parent.findViewById(1048609);
		if ((icon = parent.findViewById(1048583)) != null) {
			this.payIcon3 = (ImageView) icon;
		}
		parent.findViewById(1048610);
		if ((icon = parent.findViewById(1048598)) != null) {
			this.payIcon4 = (ImageView) icon;
		}
		parent.findViewById(1048611);

		if ((icon = parent.findViewById(2097174)) != null) {
			this.payIcon5 = (ImageView) icon;
		}
		parent.findViewById(2097187);
		if ((icon = parent.findViewById(1048599)) != null) {
			this.payIcon6 = (ImageView) icon;
		}
		parent.findViewById(1048612);
		if ((icon = parent.findViewById(1048600)) != null) {
			this.payIcon7 = (ImageView) icon;
		}
		parent.findViewById(1048613);
	}

	protected final void selectDefault(List<PayType> payTypes,
			RelativeLayout parent) {
		PayType pt = null;
		// A null or empty list leaves selectedLineId and all icons unchanged; otherwise only the
		// first entry is used.
		if (payTypes != null && !payTypes.isEmpty()) {
			pt = payTypes.get(0);
		}
		if (pt != null) {
			selectedLineId = pt.getLineId();
			// The layout must hold an ImageView with the PayType's button id, because a missing
			// view gives null here and the next line throws. Only this icon changes; the others
			// keep their drawables.
			ImageView iv = (ImageView) parent.findViewById(pt.getBtnId());
			iv.setImageDrawable(ResourceLoader.getInstance(context)
					.getDrawable("zh_pay_type_select.png"));

		}
	}
}
