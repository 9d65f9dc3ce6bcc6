/*
 * Builds an iOS-style action sheet pinned to the bottom-left of the screen. The constructor
 * inflates the layout and creates the Dialog once. Chained calls such as title, addItem,
 * cancelable and canceledOnTouchOutside then configure it, and show turns the stored items into
 * rows and displays the dialog. addItem only records items, and buildItems creates their views on
 * every show, so title must be called before show for the row backgrounds to account for it. When
 * the context is null, no views exist and every public method does nothing but return this.
 */
package com.velriria.horoysdk.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velriria.horoysdk.framework.R;
import com.velriria.horoysdk.util.DeviceUtil;
import com.velriria.horoysdk.util.LogUtils;
import com.velriria.horoysdk.util.ResourceUtils;
import com.velriria.horoysdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出iOS样式的Dialog
 * 
 */
public class IosBottomDialog
{
	/**
	 * iOS样式Dialog文字颜色
	 */
	public enum ButtonStyle
	{
		/**
		 * color is a #RRGGBB string passed to Color.parseColor when rows are built; Blue is also
		 * the fallback for items added with a null style.
		 */
		Blue("#037BFF"), Red("#FD4A2E"), GRAY("#989898");
		public String color;

		private ButtonStyle(String color)
		{
			this.color = color;
		}
	}

	/**
	 * A null context marks a dialog that never built its views, and each public method checks it
	 * before touching them.
	 */
	private Context context;
	/**
	 * Created on the first accepted addItem, so it stays null until then; buildItems treats null
	 * and empty the same way and builds nothing.
	 */
	private List<Item> items;
	/**
	 * Set only by title with non-blank text and never cleared; it switches buildItems to the
	 * background set used under a title.
	 */
	private boolean hasTitle = false;
	private Dialog dialog;
	private TextView titleView;
	private TextView cancelView;
	private View titleDivider;
	private LinearLayout contentLayout;
	private ScrollView contentScroll;
	private OnCancelListener cancelListener;

	public IosBottomDialog(Context context)
	{
		this(context, false);
	}

	/**
	 * When immersive is true, the navigation and status bars are hidden on the dialog's decor view
	 * before content is set. The minimum width of the screen width makes the sheet span the full
	 * width.
	 */
	public IosBottomDialog(@NonNull Context context,boolean immersive)
	{
		this.context = context;
		if (this.context != null)
		{
			View contentView = LayoutInflater.from(this.context).inflate(
					R.layout.dialog_ios_bottom, null);
			contentView.setMinimumWidth(DeviceUtil.getScreenWidth());
			contentScroll = (ScrollView) contentView
					.findViewById(R.id.sLayout_content);
			contentLayout = (LinearLayout) contentView
					.findViewById(R.id.lLayout_content);
			titleView = (TextView) contentView.findViewById(R.id.txt_title);
			cancelView = (TextView) contentView.findViewById(R.id.txt_cancel);
			titleDivider = contentView.findViewById(R.id.diviver_title);

			// Cancel dismisses first and then notifies cancelListener; an exception from either
			// step is logged and swallowed.
			cancelView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						dialog.dismiss();
						if (cancelListener != null)
						{
							cancelListener.onClick();
						}

					} catch (Exception e)
					{
						LogUtils.logThrowableWithTag("IOSBottomDialog",e);
					}
				}
			});

			dialog = new Dialog(this.context, R.style.IOSDialogStyle);
			if(immersive){
				dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE);
			}

			dialog.setContentView(contentView);
			Window dialogWindow = dialog.getWindow();

			// BOTTOM|LEFT gravity with zero x and y offsets pins the window to the bottom-left
			// corner.
			dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);

			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.x = 0;
			lp.y = 0;
			dialogWindow.setAttributes(lp);
		}
	}
	/**
	 * 设置标题
	 */
	public IosBottomDialog title(String title)
	{
		// A blank or null title is ignored, and the title view and its divider keep the visibility
		// the layout gives them.
		if (context != null && !StringUtils.isBlank(title))
		{
			hasTitle = true;
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
			titleDivider.setVisibility(View.VISIBLE);
		}
		return this;
	}
	/**
	 * 设置是否可用后退键关闭
	 */
	public IosBottomDialog cancelable(boolean cancelable)
	{
		if(context != null)
		{
			dialog.setCancelable(cancelable);
		}
		return this;
	}
	/**
	 * 是否可以点击屏幕关闭对话框
	 */
	public IosBottomDialog canceledOnTouchOutside(boolean cancel)
	{
		if(context != null)
		{
			dialog.setCanceledOnTouchOutside(cancel);
		}
		return this;
	}
	/**
	 * 设置选择项，可多选，按照添加顺序由上至下
	 */
	public IosBottomDialog addItem(@NonNull String name,@Nullable ButtonStyle style,
			@Nullable OnItemClickListener2 itemClickListener)
	{
		// Blank or null names are skipped, so the index later passed to a listener counts only
		// accepted items: adding "A", "", "B" gives B the index 1.
		if (context != null && !StringUtils.isBlank(name))
		{
			if (items == null)
				items = new ArrayList<Item>();
			items.add(new Item(name, style, itemClickListener));
		}
		return this;
	}

	/**
	 * Background choice depends on the item count, the row position and whether a title is shown.
	 * Without a title, the first row uses top, inner rows use middle and the last uses bottom.
	 * With a title, every row but the last uses middle. A lone item uses bottom under a title and
	 * single otherwise. A 1px divider follows each row except the last.
	 */
	private void buildItems()
	{
		if (items == null || items.size() <= 0)
			return;
		// Clearing first keeps repeated show calls from appending duplicate rows.
		contentLayout.removeAllViews();
		final int size = items.size();
		// Row height is 45dp converted to pixels and rounded: at density 2.0 this is 90.5,
		// truncated to 90.
		int itemHeight = (int) (45 * context.getResources().getDisplayMetrics().density + 0.5f);
		for (int i = 1; i <= size; i++)
		{
			// index is the zero-based position handed to the listener, while i runs from 1 so the
			// position checks read as i == 1 and i < size.
			final int index=i - 1;
			final Item item = items.get(i - 1);
			String name = item.name;
			ButtonStyle style = item.style;
			final OnItemClickListener2 itemClickListener = item.itemClickListener;
			TextView itemView = new TextView(context);
			itemView.setText(name);
			itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			itemView.setGravity(Gravity.CENTER);
			View divider = null;
			if (size == 1)
			{
				if (hasTitle)
				{
					itemView.setBackgroundResource(R.drawable.selector_ios_dialog_item_bottom);
				} else
				{
					itemView.setBackgroundResource(R.drawable.selector_ios_dialog_item_single);
				}
			} else
			{
				if (hasTitle)
				{
					if (i >= 1 && i < size)
					{
						itemView.setBackgroundResource(R.drawable.selector_ios_dialog_item_middle);
						divider = createDivider();
					} else
					{
						itemView.setBackgroundResource(R.drawable.selector_ios_dialog_item_bottom);
					}
				} else
				{
					if (i == 1)
					{
						itemView.setBackgroundResource(R.drawable.selector_ios_dialog_item_top);
						divider = createDivider();

					} else if (i < size)
					{
						itemView.setBackgroundResource(R.drawable.selector_ios_dialog_item_middle);
						divider = createDivider();
					} else
					{
						itemView.setBackgroundResource(R.drawable.selector_ios_dialog_item_bottom);
					}
				}
			}
			if (style == null)
			{
				itemView.setTextColor(Color.parseColor(ButtonStyle.Blue.color));
			} else
			{
				itemView.setTextColor(Color.parseColor(style.color));
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
			itemView.setLayoutParams(layoutParams);
			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The listener runs before the dialog is dismissed; only the dismiss call is
					// wrapped in try/catch.
					if (itemClickListener != null)
					{
						itemClickListener.onClick(index);
					}
					try
					{
						dialog.dismiss();
					} catch (Exception e)
					{
						LogUtils.logThrowableWithTag("IOSBottomDialog",e);
					}
				}
			});
			contentLayout.addView(itemView);
			if (divider != null)
			{
				contentLayout.addView(divider);
			}
		}
		// With seven or more rows, the scroll area is capped at seven row heights. For example, at
		// density 3.0 the cap is 135 × 7 = 945px and the remaining rows scroll. Divider pixels are
		// not included in the cap.
		if (size >= 7)
		{
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentScroll
					.getLayoutParams();
			lp.height = itemHeight * 7;
			contentScroll.setLayoutParams(lp);
		}
	}
	/**
	 * 生成选择项并显示Dialog
	 */
	public IosBottomDialog show()
	{
		if (context != null)
		{
			try
			{
				// buildItems runs inside the try, so a failure while building rows or showing is
				// logged instead of thrown.
				buildItems();
				dialog.show();
			} catch (Exception e)
			{
				LogUtils.logThrowableWithTag("IOSBottomDialog",e);
			}
		}
		return this;
	}
	/**
	 * 点击取消按钮时的回调
	 */
	public interface OnCancelListener
	{
		public void onClick();
	}
	/**
	 * 对话框按钮事件回调
	 */
	public interface OnItemClickListener2
	{
		/**
		 * 
		 * @param which
		 *            选择的item项position
		 */
		public void onClick(int which);
	}

	/**
	 * Holds one addItem call's arguments until buildItems turns them into a row.
	 */
	public class Item
	{
		String name;
		ButtonStyle style;
		OnItemClickListener2 itemClickListener;

		public Item(String name, ButtonStyle style,
				OnItemClickListener2 itemClickListener)
		{
			this.name = name;
			this.style = style;
			this.itemClickListener = itemClickListener;
		}
	}
	/**
	 * Makes a full-width 1px line in the ios_dialog_gray color, which buildItems adds after a row.
	 */
	private View createDivider()
	{
		View view = new View(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		view.setLayoutParams(layoutParams);
		view.setBackgroundColor(ResourceUtils.getColor(R.color.ios_dialog_gray));
		return view;
	}
}
