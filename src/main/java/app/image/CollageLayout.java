/*
 * Builds a photo collage view: a full-size preview ImageView sits behind one EditImageView per
 * FrameItem, and each sticker is sized and placed from the item's fractional bounds. The
 * constructor saves the image matrices and rotation angles of the stickers left in the static
 * stickerViews, then starts a new empty list; buildLayout later reapplies those saved values to
 * the new stickers by photo index. translateStickers, resetSelection and setImageEditMode act on
 * nothing until buildLayout has filled stickerViews. A quick-action menu forwards the chosen
 * action to the QuickActionListener. With more than one photo, dropping one sticker on another
 * swaps their image paths in the shared editor lists, in deletedIndexes and in every layout.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.res.DrawableIds;
import app.res.StyleIds;
import com.ralrodor.photo.editor.activities.EditorBaseActivity;
import com.ralrodor.photo.editor.activities.FrameDetailActivity;
import app.widget.EditImageView;
import quickaction.QuickActionItem;
import quickaction.QuickActionMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Places one EditImageView per FrameItem over a full-size preview ImageView. photoItems,
 * stickerViews and quickActionMenu are static, so the newest instance replaces them for all
 * instances.
 */
public class CollageLayout extends RelativeLayout {
	private static final String TAG = "f";
	/**
	 * Field initializers run after super(context), so getContext() already returns the context
	 * here.
	 */
	private ImageView imageView = new ImageView(getContext());
	public static List<FrameItem> photoItems;
	public static List<EditImageView> stickerViews;
	/**
	 * Set only by buildLayout; every sticker's pixel size and margins are computed from them.
	 */
	private int layoutWidth, layoutHeight;
	public static QuickActionMenu quickActionMenu;
	private QuickActionListener quickActionListener;
	/**
	 * Set by each sticker creation to whether photoItems holds exactly one entry.
	 */
	public static boolean singlePhoto;
	/**
	 * Decoded once in the constructor; setPreviewDrawable shows it over the drawable that becomes
	 * the background.
	 */
	private Bitmap placeholder;
	/**
	 * Parallel to rotationAngles and indexed by photo position; after the constructor both are
	 * either empty or at least as long as photoItems, so buildLayout can index them for every
	 * photo.
	 */
	private ArrayList matrices = new ArrayList();	// will be used ONLY to hold previous sticker matrix
	private ArrayList rotationAngles = new ArrayList();	// will be used ONLY to hold previous rotation angle

	/**
	 * Set by setTarget and by the drag listener to the sticker that received the latest drag
	 * event.
	 */
	public EditImageView selectedView;
	public String selectedPhotoPath;
	/**
	 * Each callback gets the menu's anchor view cast to EditImageView; onEdit also gets the static
	 * photo list.
	 */
	public interface QuickActionListener {
		void onSwap(EditImageView stickerView);
		void onFlipVertical(EditImageView stickerView);
		void onFlipHorizontal(EditImageView stickerView);
		void onReplace(EditImageView stickerView);
		void onDelete(EditImageView stickerView);
		void onClose();
		void onFilter(EditImageView stickerView);
		void onCrop(EditImageView stickerView);
		void onEdit(EditImageView stickerView, List<FrameItem> photos);
	}

	/**
	 * Declared as Context, but the drag listener casts it back to FrameDetailActivity, which the
	 * constructor's parameter type guarantees.
	 */
	Context context;
	public CollageLayout(FrameDetailActivity context, List<FrameItem> photoItems) {
		super(context);
		// The static list still holds the previous instance's stickers here; it is read before
		// being replaced below so their matrices and angles carry over.
		if (stickerViews != null && stickerViews.size() > 0) {
			for (int i = 0; i < stickerViews.size(); i++) {
				this.matrices.add(stickerViews.get(i).getImageMatrix());
				this.rotationAngles.add(Float.valueOf(stickerViews.get(i).getAngleOfRotation()));
			}
		}
		// Pads with identity entries up to the photo count. For example, 2 saved matrices and 4
		// photos give photo indexes 2 and 3 an identity matrix and angle 0.
		while (this.matrices.size() > 0 && this.matrices.size() < photoItems.size()) {
			this.matrices.add(new Matrix());
			this.rotationAngles.add(Float.valueOf(0.0f));
		}
		// From here on the static list belongs to this instance and stays empty until buildLayout.
		stickerViews = new ArrayList();
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// The menu's edit action reads the static photoItems only when the item is picked, so
		// assigning photoItems afterwards is enough.
		setupQuickActionMenu();
		this.photoItems = photoItems;
		this.context = context;
		this.placeholder = BitmapFactory.decodeResource(context.getResources(), DrawableIds.framePlaceholder);

	}

	/**
	 * Creates a sticker with no saved matrix and angle 0, placed by the item's bounds as fractions
	 * of the layout size.
	 */
	private EditImageView createStickerView(FrameItem photo, float x, float y, float angle) {
		EditImageView sticker = new EditImageView(getContext(), photo);
		// Left and top are truncated. For a layout 1080 wide and bounds.left 0.5, stickerLeft is
		// 540.
		int stickerLeft = (int) (layoutWidth * photo.bounds.left);
		int stickerTop = (int) (layoutHeight * photo.bounds.top);
		if (this.photoItems.size() == 1) {
			singlePhoto = true;
		} else {
			singlePhoto = false;
		}
		int stickerWidth;
		int stickerHeight;
		// An edge at 1.0 takes all remaining pixels so rounding leaves no gap. With width 1080 and
		// left 0.5 the width is 540; with left 0.5 and right 0.75 it is (int) (270 + 0.5) = 270.
		if (photo.bounds.right == 1.0f) {
			stickerWidth = layoutWidth - stickerLeft;
		} else {
			// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
			stickerWidth = (int) ((((float) layoutWidth) * photo.bounds.width()) + 0.5f);
		}
		if (photo.bounds.bottom == 1.0f) {
			stickerHeight = layoutHeight - stickerTop;
		} else {
			stickerHeight = (int) ((((float) layoutHeight) * photo.bounds.height()) + 0.5f);
		}
		sticker.initialize(stickerWidth, stickerHeight, x, y, angle, null, 0.0f);
		sticker.setBackgroundColor(Color.CYAN);
        // Only with more than one photo can a sticker receive a dropped sticker.
        if (photoItems.size() > 1) {
            sticker.setOnDragListener(dragListener);
        }
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(stickerWidth, stickerHeight);
		params.leftMargin = stickerLeft;
		params.topMargin = stickerTop;
		sticker.setOriginalLayoutParams(params);
		addView(sticker, params);
		return sticker;
	}

	/**
	 * Same placement as createStickerView, but the saved matrix and rotation angle are passed to
	 * initialize so the sticker keeps its earlier pan, zoom and rotation.
	 */
	private EditImageView createStickerViewWithMatrix(FrameItem photo, float x, float y, float angle, Matrix matrix, float rotationAngle) {
		EditImageView sticker = new EditImageView(getContext(), photo);
		int stickerLeft = (int) (layoutWidth * photo.bounds.left);
		int stickerTop = (int) (layoutHeight * photo.bounds.top);
		if (this.photoItems.size() == 1) {
			singlePhoto = true;
		} else {
			singlePhoto = false;
		}
		int stickerWidth;
		int stickerHeight;
		if (photo.bounds.right == 1.0f) {
			stickerWidth = layoutWidth - stickerLeft;
		} else {
			stickerWidth = (int) ((((float) layoutWidth) * photo.bounds.width()) + 0.5f);
		}
		if (photo.bounds.bottom == 1.0f) {
			stickerHeight = layoutHeight - stickerTop;
		} else {
			stickerHeight = (int) ((((float) layoutHeight) * photo.bounds.height()) + 0.5f);
		}
		// Hands the saved matrix and rotation angle from the previous stickers to the new one.
		sticker.initialize(stickerWidth, stickerHeight, x, y, angle, matrix, rotationAngle);
		sticker.setBackgroundColor(Color.CYAN);

		if (photoItems.size() > 1) {
			sticker.setOnDragListener(dragListener);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(stickerWidth, stickerHeight);
		params.leftMargin = stickerLeft;
		params.topMargin = stickerTop;
		sticker.setOriginalLayoutParams(params);
		addView(sticker, params);
		return sticker;
	}

	private void setupQuickActionMenu() {
		// Item ids 1 to 9 are what the selection listener below dispatches on; the labels come
		// from StyleIds and the icons from DrawableIds.
		QuickActionItem swap = new QuickActionItem(1, getContext().getString(StyleIds.swapLabel), getResources().getDrawable(DrawableIds.flipIcon));
		QuickActionItem edit = new QuickActionItem(2, getContext().getString(StyleIds.editLabel), getResources().getDrawable(DrawableIds.editIcon));
		QuickActionItem delete = new QuickActionItem(8, getContext().getString(StyleIds.deleteLabel), getResources().getDrawable(DrawableIds.replaceIcon));

		QuickActionItem flipVertical = new QuickActionItem(3, getContext().getString(StyleIds.flipVerticalLabel), getResources().getDrawable(DrawableIds.borderIcon));
		QuickActionItem flipHorizontal = new QuickActionItem(4, getContext().getString(StyleIds.flipHorizontalLabel), getResources().getDrawable(DrawableIds.filterIcon));
		QuickActionItem crop = new QuickActionItem(5, getContext().getString(StyleIds.cropLabel), getResources().getDrawable(DrawableIds.lockIcon));

		QuickActionItem filter = new QuickActionItem(6, getContext().getString(StyleIds.filterLabel), getResources().getDrawable(DrawableIds.copyIcon));
		QuickActionItem replace = new QuickActionItem(7, getContext().getString(StyleIds.replaceLabel), getResources().getDrawable(DrawableIds.duplicateIcon));
		QuickActionItem close = new QuickActionItem(9, getContext().getString(StyleIds.closeLabel), getResources().getDrawable(DrawableIds.deleteIcon));
		// A new menu replaces the static one on every call.
		quickActionMenu = new QuickActionMenu(getContext(), 0);

		// The choice depends on EditorBaseActivity.selectedImagePaths, not photoItems. With one
		// selected image, swap, delete and close are not offered.
		if (EditorBaseActivity.selectedImagePaths.size() == 1) {
			quickActionMenu.addItem(edit);
			quickActionMenu.addItem(flipHorizontal);
			quickActionMenu.addItem(flipVertical);
			quickActionMenu.addItem(crop);
			quickActionMenu.addItem(filter);
			quickActionMenu.addItem(replace);
		} else {
			quickActionMenu.addItem(swap);
			quickActionMenu.addItem(edit);
			quickActionMenu.addItem(flipHorizontal);
			quickActionMenu.addItem(flipVertical);
			quickActionMenu.addItem(crop);
			quickActionMenu.addItem(filter);
			quickActionMenu.addItem(replace);
			quickActionMenu.addItem(delete);
			quickActionMenu.addItem(close);
		}
		// Action ids match the QuickActionItem ids above. Only filter and replace check for a null
		// listener, so setQuickActionClickListener must be called before the menu is used.
		quickActionMenu.setOnItemSelectedListener(new QuickActionMenu.ItemSelectedListener() {
			@Override
			public void onItemSelected(QuickActionMenu source, int position, int actionId) {
				if (actionId == 6) {
					if (quickActionListener != null) {
						quickActionListener.onFilter((EditImageView) quickActionMenu.getAnchorView());
					}
				} else if (actionId == 7) {
					if (quickActionListener != null) {
						quickActionListener.onReplace((EditImageView) quickActionMenu.getAnchorView());
					}
				} else if (actionId == 1) {
					// Swap also redraws this layout after the listener has handled it.
					quickActionListener.onSwap((EditImageView) quickActionMenu.getAnchorView());
					invalidate();
				} else if (actionId == 3) {
					quickActionListener.onFlipVertical((EditImageView) quickActionMenu.getAnchorView());
				} else if (actionId == 4) {
					quickActionListener.onFlipHorizontal((EditImageView) quickActionMenu.getAnchorView());
				} else if (actionId == 2) {
					quickActionListener.onEdit((EditImageView) quickActionMenu.getAnchorView(), photoItems);
				} else if (actionId == 5) {
					quickActionListener.onCrop((EditImageView) quickActionMenu.getAnchorView());
				} else if (actionId == 9) {
					quickActionListener.onClose();
				} else if (actionId == 8) {
					quickActionListener.onDelete((EditImageView) quickActionMenu.getAnchorView());
				}
			}
		});
		quickActionMenu.setOnDismissListener(new QuickActionMenu.DismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}

	// True when the available memory is known and at most 1024 MB
	private boolean isLowMemory() {
		long availableMemory = ImageUtils.getMemoryInfo(getContext()).avail_memory_bytes;
		// Dividing by 1048576 turns bytes into MB: 943718400 bytes give 900, so true; 2147483648
		// give 2048, so false; zero or negative gives false.
		return availableMemory > 0 && availableMemory / 1048576.0d <= 1024.0d;
	}

	public void setPlaceholderColor(int color){
		// A new 300 by 400 bitmap filled with the color; the CENTER_CROP scale type set in
		// buildLayout stretches it over the whole preview.
		Bitmap b = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(color);
		this.imageView.setImageBitmap(b);
		this.imageView.invalidate();
	}

	public void setPreviewBitmap(Bitmap bmp ){
		this.imageView.setImageBitmap(bmp);
		this.imageView.invalidate();
	}

	public void setPreviewDrawable(Drawable drawable ){
		// The placeholder bitmap is drawn as the image with the given drawable behind it as
		// background.
		this.imageView.setImageBitmap(this.placeholder);
		this.imageView.setBackground(drawable);
		this.imageView.invalidate();
	}
	public void buildLayout(int width, int height, float x, float y, float angle) {
		// A width or height below 1 leaves the layout and stickers unchanged.
		if (width >= 1 && height >= 1) {
			this.layoutWidth = width;
			this.layoutHeight = height;
			this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.layoutWidth, this.layoutHeight);
			addView(this.imageView, params);
			this.imageView.invalidate();
			// Emptied before refilling so each sticker's id below equals its index in the list.
			stickerViews.clear();
			// Sets the shared sampler size: 800 for up to 4 photos when memory is not low,
			// otherwise 256; 5 photos give 256 whatever the memory.
			if (this.photoItems.size() <= 4 && !isLowMemory()) {
				SamplerConfig.samplerSize = 800;
			} else {
				SamplerConfig.samplerSize = 256;
			}
			Log.d(TAG, "build, SAMPLER_SIZE = " + SamplerConfig.samplerSize);
			EditImageView sticker;
			// Saved matrices exist only when the constructor found earlier stickers, and their
			// count was padded to cover every photo index used here.
			if (this.matrices.size() > 0) {
				for (int i = 0; i < this.photoItems.size(); i++) {
					sticker = createStickerViewWithMatrix((FrameItem) this.photoItems.get(i), x, y, angle, (Matrix) this.matrices.get(i), ((Float) this.rotationAngles.get(i)).floatValue());
					// Photo i gets view id i, matching its position in stickerViews.
					sticker.setId(stickerViews.size());
					stickerViews.add(sticker);
					sticker.invalidate();
				}
			} else {
				for (int i = 0; i < this.photoItems.size(); i++) {
					sticker = createStickerView((FrameItem) this.photoItems.get(i), x, y, angle);
					sticker.setId(stickerViews.size());
					stickerViews.add(sticker);
					sticker.invalidate();
				}
			}
		}
	}

	/**
	 * Every sticker is moved by the same distance, so the collage shifts as one.
	 */
	public void translateStickers(float distanceX, float distanceY) {
		for (EditImageView sticker : stickerViews) {
			sticker.translate(distanceX, distanceY);
		}
	}

	/**
	 * Takes the selection off every photo.
	 */
	public void resetSelection() {
		for (EditImageView sticker : stickerViews) {
			sticker.setImageSelected(false);
			sticker.invalidate();
		}
	}

	/**
	 * While the photos are adjusted, a long press does not start dragging a photo onto another.
	 */
	public void setImageEditMode(boolean editMode) {
		for (EditImageView sticker : stickerViews) {
			sticker.setLongClickable(!editMode);
		}
	}

	public void setQuickActionClickListener(QuickActionListener listener) {
		this.quickActionListener = listener;
	}

	public void setTarget(EditImageView target) {
		this.selectedView = target;
	}


	/**
	 * Attached only to stickers of a layout with more than one photo; the view passed in is the
	 * sticker receiving the event.
	 */
	View.OnDragListener dragListener = new View.OnDragListener() {

		@Override
		public boolean onDrag(View view, DragEvent event) {
			int action = event.getAction();
			// Every event, including location and end events, makes the receiving sticker the
			// selected view.
			selectedView = (EditImageView)view ;
			setTarget(selectedView);
			List<String> allImagePaths = ((FrameDetailActivity)context).getAllImagePaths();
			switch (action) {
				case DragEvent.ACTION_DRAG_ENTERED:
					// The receiving sticker is highlighted on enter, and the highlight is cleared
					// on exit and on drop.
					selectedView.setImageSelected(true);
					selectedView.invalidate();
					Log.i("Drag Event", "Entered: x="+event.getX()+", y="+event.getY());
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					selectedView.setImageSelected(false);
					selectedView.invalidate();
					break;
				case DragEvent.ACTION_DROP:
					selectedView.setImageSelected(false);
					selectedView.invalidate();
					try {
						// The local state is the sticker being dragged; if it is not an
						// EditImageView, the cast throws and the catch below logs it.
						EditImageView from = (EditImageView) event.getLocalState();
						// A sticker without a photo item ends the drop with nothing swapped.
						if(selectedView.getPhotoItem() == null || from.getPhotoItem() == null){
							return true;
						}
						selectedPhotoPath = selectedView.getPhotoItem().imagePath;
						String fromPhotoPath = from.getPhotoItem().imagePath;
						String toPhotoPath = selectedPhotoPath;
						// Positions are looked up by path; a path not in the list gives -1, and
						// Collections.swap then throws IndexOutOfBoundsException, which the catch
						// logs before any list changes.
						int toImagePosition = EditorBaseActivity.selectedImagePaths.indexOf(toPhotoPath);
						int fromImagePosition = EditorBaseActivity.selectedImagePaths.indexOf(fromPhotoPath);
						Collections.swap(EditorBaseActivity.selectedImagePaths, fromImagePosition, toImagePosition);
						// Uses the positions found in selectedImagePaths, so both lists must hold
						// their paths in the same order.
						Collections.swap(allImagePaths, fromImagePosition, toImagePosition);
						if (!FrameDetailActivity.deletedIndexes.isEmpty()) {
							// read the target entry before it is overwritten so both entries are swapped
							Integer toValue = toImagePosition > -1 ? (Integer) FrameDetailActivity.deletedIndexes.get(toImagePosition) : null;
							// For example, with index 0 mapped to 5 and index 2 mapped to 7,
							// dragging from 0 to 2 leaves 2 mapped to 5 and 0 mapped to 7.
							if (fromImagePosition > -1) {
								int tmp = FrameDetailActivity.deletedIndexes.get(fromImagePosition);
								FrameDetailActivity.deletedIndexes.put(toImagePosition, tmp);
							}
							if (toImagePosition > -1) {
								int tmp = toValue != null ? toValue : (Integer) FrameDetailActivity.deletedIndexes.get(toImagePosition);
								FrameDetailActivity.deletedIndexes.put(fromImagePosition, tmp);
							}
						}
						// In every layout the item at the source position takes the target path
						// and the item at the target position takes the dragged path, so all
						// layouts match the swap.
						for (int g = 0; g < EditorBaseActivity.layoutList.size(); g++) {
							List<FrameItem> pi = EditorBaseActivity.layoutList.get(g).getItems();
							for (int ii = 0; ii < pi.size(); ii++) {
								if (ii == fromImagePosition) {
									pi.get(fromImagePosition).imagePath = toPhotoPath;
								} else if (ii == toImagePosition) {
									pi.get(toImagePosition).imagePath = fromPhotoPath;
								}
							}
						}
						// The two views swap only after the shared lists have been updated.
						selectedView.swapWith(from);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				// ACTION_DROP falls through to here, which only breaks.
				case DragEvent.ACTION_DRAG_ENDED:
					break;
				case DragEvent.ACTION_DRAG_LOCATION:
					break;
				case DragEvent.ACTION_DRAG_STARTED:
					break;
			}
			// Returning true for every action, ACTION_DRAG_STARTED included, keeps this sticker
			// receiving the rest of the drag's events.
			return true;
		}
	};


}
