/*
 * Gives each viewer a settings source that is either its own ViewerSettings instance or the static
 * fields of LibConfiguration, chosen by LibConfiguration.USE_MULTIPLE_CONFIGURATION. Every getter
 * and setter goes through getlocalConfiguration(), which returns null when that flag is off and
 * otherwise creates the local instance on first use. Getters read the local value when one exists
 * and fall back to the global field otherwise. Setters write the local value when one exists. They
 * also write the global field when there is no local instance, or when the caller passes
 * alsoSetGlobalEnvironment as true.
 */
package app.config;

import app.util3.GeometryUtil;

import udk.android.reader.env.LibConfiguration;

public class LocalConfigHolder {

	/**
	 * Public, so other code can assign it directly. The accessors still ignore it whenever
	 * USE_MULTIPLE_CONFIGURATION is false, because they read it only after getlocalConfiguration()
	 * has returned non-null.
	 */
	public ViewerSettings localConfiguration;

	/**
	 * With the flag off the field stays null and every accessor goes to LibConfiguration. With the
	 * flag on, an instance exists from the start, although getlocalConfiguration() would also
	 * create one lazily.
	 */
	public LocalConfigHolder() {

		if (LibConfiguration.USE_MULTIPLE_CONFIGURATION) {
			this.localConfiguration = new ViewerSettings();
		}
	}

	/**
	 * Adopts the supplied settings only when the flag is on. Otherwise the argument is dropped and
	 * the field stays null, as with the no-argument constructor.
	 */
	public LocalConfigHolder(ViewerSettings localConfiguration) {

		setLocalConfiguration(localConfiguration);
	}

	/**
	 * Reads this.localConfiguration directly right after the null check. This works because
	 * getlocalConfiguration() has just assigned the field if it was null, and the getters below
	 * follow the same pattern.
	 */
	public boolean get_CONTINUOUS_SCROLL_DISABLE_WITH_COLUMNFITTING() {

		if (getlocalConfiguration() != null) {

			return this.localConfiguration.CONTINUOUS_SCROLL_DISABLE_WITH_COLUMNFITTING;
		} else {

			return LibConfiguration.CONTINUOUS_SCROLL_DISABLE_WITH_COLUMNFITTING;
		}
	}

	/**
	 * Returns the stored term unchanged, while the overload below takes page dimensions and asks
	 * the active source to compute a value from them.
	 */
	public float get_CONTINUOUS_SCROLL_PAGE_TERM() {

		if (getlocalConfiguration() != null) {

			return this.localConfiguration.CONTINUOUS_SCROLL_PAGE_TERM;
		} else {

			return LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM;
		}
	}

	/**
	 * Hands the page width and height to the same-named method on whichever source is active, so
	 * the calculation itself lives in ViewerSettings or LibConfiguration rather than here.
	 */
	public float get_CONTINUOUS_SCROLL_PAGE_TERM(float pageWidth, float pageHeight) {

		if (getlocalConfiguration() != null) {

			return this.localConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(pageWidth, pageHeight);
		} else {

			return LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM(pageWidth, pageHeight);
		}
	}

	public boolean get_CONTINUOUS_SCROLL_PAGE_TERM_AUTO() {

		if (getlocalConfiguration() != null) {

			return this.localConfiguration.CONTINUOUS_SCROLL_PAGE_TERM_AUTO;
		} else {

			return LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM_AUTO;
		}
	}

	public boolean get_CONTINUOUS_SCROLL_SEAMLESS() {

		if (getlocalConfiguration() != null) {

			return this.localConfiguration.CONTINUOUS_SCROLL_SEAMLESS;
		} else {

			return LibConfiguration.CONTINUOUS_SCROLL_SEAMLESS;
		}
	}

	public boolean get_CONTINUOUS_SCROLL_SEAMLESS_BLOCK_PAGE_OVERSCROL_WITH_CASE_VERTICAL() {

		if (getlocalConfiguration() != null) {

			return this.localConfiguration.CONTINUOUS_SCROLL_SEAMLESS_BLOCK_PAGE_OVERSCROL_WITH_CASE_VERTICAL;
		} else {

			return LibConfiguration.CONTINUOUS_SCROLL_SEAMLESS_BLOCK_PAGE_OVERSCROL_WITH_CASE_VERTICAL;
		}
	}

	public float get_CONTINUOUS_SCROLL_SENSITIVITY() {

		if (getlocalConfiguration() != null) {

			return this.localConfiguration.CONTINUOUS_SCROLL_SENSITIVITY;
		} else {

			return LibConfiguration.CONTINUOUS_SCROLL_SENSITIVITY;
		}
	}

	public int get_CONTINUOUS_SCROLL_TYPE() {

		if (getlocalConfiguration() != null) {

			return this.localConfiguration.CONTINUOUS_SCROLL_TYPE;
		} else {

			return LibConfiguration.CONTINUOUS_SCROLL_TYPE;
		}
	}

	/**
	 * Each colour channel is read by a separate call. If the flag does not change between the
	 * three calls, R, G and B all come from the same source.
	 */
	public int get_DEFAULT_BACKGROUND_COLOR_B() {

		if (getlocalConfiguration() != null) {

			return this.localConfiguration.DEFAULT_BACKGROUND_COLOR_B;
		} else {

			return LibConfiguration.DEFAULT_BACKGROUND_COLOR_B;
		}
	}

	public int get_DEFAULT_BACKGROUND_COLOR_G() {

		if (getlocalConfiguration() != null) {

			return this.localConfiguration.DEFAULT_BACKGROUND_COLOR_G;
		} else {

			return LibConfiguration.DEFAULT_BACKGROUND_COLOR_G;
		}
	}

	public int get_DEFAULT_BACKGROUND_COLOR_R() {

		if (getlocalConfiguration() != null) {

			return this.localConfiguration.DEFAULT_BACKGROUND_COLOR_R;
		} else {

			return LibConfiguration.DEFAULT_BACKGROUND_COLOR_R;
		}
	}

	public boolean get_DOUBLE_PAGE_COVER_EXISTS() {

		if (getlocalConfiguration() != null) {

			return this.localConfiguration.DOUBLE_PAGE_COVER_EXISTS;
		} else {

			return LibConfiguration.DOUBLE_PAGE_COVER_EXISTS;
		}
	}

	public boolean get_DOUBLE_PAGE_VIEWING() {

		if (getlocalConfiguration() != null) {

			return this.localConfiguration.DOUBLE_PAGE_VIEWING;
		} else {

			return LibConfiguration.DOUBLE_PAGE_VIEWING;
		}
	}

	public boolean get_PINCH_TO_ZOOM() {

		if (getlocalConfiguration() != null) {

			return this.localConfiguration.PINCH_TO_ZOOM;
		} else {

			return LibConfiguration.PINCH_TO_ZOOM;
		}
	}

	public int get_PRE_RENDER_STATE_PAGE_BACKGROUND_WHITE() {

		if (getlocalConfiguration() != null) {

			return this.localConfiguration.PRE_RENDER_STATE_PAGE_BACKGROUND_WHITE;
		} else {

			return LibConfiguration.PRE_RENDER_STATE_PAGE_BACKGROUND_WHITE;
		}
	}

	public boolean get_USE_BANNER_VIEW() {

		if (getlocalConfiguration() != null) {

			return this.localConfiguration.USE_BANNER_VIEW;
		} else {

			return LibConfiguration.USE_BANNER_VIEW;
		}
	}

	public boolean get_USE_DOUBLE_PAGE_VIEWING() {

		if (getlocalConfiguration() != null) {

			return this.localConfiguration.USE_DOUBLE_PAGE_VIEWING;
		} else {

			return LibConfiguration.USE_DOUBLE_PAGE_VIEWING;
		}
	}

	public int get_ZOOM_MIN_DEFAULT_METHOD() {

		if (getlocalConfiguration() != null) {

			return this.localConfiguration.ZOOM_MIN_DEFAULT_METHOD;
		} else {

			return LibConfiguration.ZOOM_MIN_DEFAULT_METHOD;
		}
	}

	/**
	 * Null here means "use the global fields". The flag is checked first, so a field assigned
	 * directly while the flag is off is never returned. With the flag on, a null field, for
	 * example after setLocalConfiguration(null), is replaced by a fresh ViewerSettings, so callers
	 * get null only when the flag is off.
	 */
	public ViewerSettings getlocalConfiguration() {

		if (LibConfiguration.USE_MULTIPLE_CONFIGURATION == false) {

			return null;
		} else {

			if (this.localConfiguration == null) {

				this.localConfiguration = new ViewerSettings();
			}

			return this.localConfiguration;
		}
	}

	/**
	 * Splits a packed colour into red, green and blue with GeometryUtil and stores each channel
	 * through its own setter, so the local/global rule applies per channel. The channels are
	 * written as three separate assignments, in the order R, G, B.
	 */
	public void setDefaultBackgroundColor24(int backgroundColor24, boolean alsoSetGlobalEnvironment) {

		set_DEFAULT_BACKGROUND_COLOR_R(GeometryUtil.getRed(backgroundColor24), alsoSetGlobalEnvironment);
		set_DEFAULT_BACKGROUND_COLOR_G(GeometryUtil.getGreen(backgroundColor24), alsoSetGlobalEnvironment);
		set_DEFAULT_BACKGROUND_COLOR_B(GeometryUtil.getBlue(backgroundColor24), alsoSetGlobalEnvironment);
	}

	/**
	 * Does nothing when the flag is off. Passing null with the flag on is accepted, and the next
	 * accessor call then replaces it with a new instance.
	 */
	public void setLocalConfiguration(ViewerSettings localConfiguration) {

		if (LibConfiguration.USE_MULTIPLE_CONFIGURATION) {

			this.localConfiguration = localConfiguration;
		}
	}

	/**
	 * Every setter in this class follows the same two steps: write the local copy if one exists,
	 * then write LibConfiguration if there is no local copy or the caller asks for it. Example:
	 * with the flag on and alsoSetGlobalEnvironment false, only this holder changes. With the flag
	 * off, the global field changes even when alsoSetGlobalEnvironment is false, since it is the
	 * only store.
	 */
	public void set_CONTINUOUS_SCROLL_DISABLE_WITH_COLUMNFITTING(boolean CONTINUOUS_SCROLL_DISABLE_WITH_COLUMNFITTING, boolean alsoSetGlobalEnvironment) {

		if (getlocalConfiguration() != null) {

			this.localConfiguration.CONTINUOUS_SCROLL_DISABLE_WITH_COLUMNFITTING = CONTINUOUS_SCROLL_DISABLE_WITH_COLUMNFITTING;
		}

		// Calls getlocalConfiguration() a second time. If the flag is unchanged this gives the
		// same answer as the first check, so at least one of the two stores receives the value.
		if (getlocalConfiguration() == null || alsoSetGlobalEnvironment) {

			LibConfiguration.CONTINUOUS_SCROLL_DISABLE_WITH_COLUMNFITTING = CONTINUOUS_SCROLL_DISABLE_WITH_COLUMNFITTING;
		}
	}

	public void set_CONTINUOUS_SCROLL_PAGE_TERM(float CONTINUOUS_SCROLL_PAGE_TERM, boolean alsoSetGlobalEnvironment) {

		if (getlocalConfiguration() != null) {

			this.localConfiguration.CONTINUOUS_SCROLL_PAGE_TERM = CONTINUOUS_SCROLL_PAGE_TERM;
		}

		if (getlocalConfiguration() == null || alsoSetGlobalEnvironment) {

			LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM = CONTINUOUS_SCROLL_PAGE_TERM;
		}
	}

	public void set_CONTINUOUS_SCROLL_PAGE_TERM_AUTO(boolean CONTINUOUS_SCROLL_PAGE_TERM_AUTO, boolean alsoSetGlobalEnvironment) {

		if (getlocalConfiguration() != null) {

			this.localConfiguration.CONTINUOUS_SCROLL_PAGE_TERM_AUTO = CONTINUOUS_SCROLL_PAGE_TERM_AUTO;
		}

		if (getlocalConfiguration() == null || alsoSetGlobalEnvironment) {

			LibConfiguration.CONTINUOUS_SCROLL_PAGE_TERM_AUTO = CONTINUOUS_SCROLL_PAGE_TERM_AUTO;
		}
	}

	public void set_CONTINUOUS_SCROLL_SEAMLESS(boolean CONTINUOUS_SCROLL_SEAMLESS, boolean alsoSetGlobalEnvironment) {

		if (getlocalConfiguration() != null) {

			this.localConfiguration.CONTINUOUS_SCROLL_SEAMLESS = CONTINUOUS_SCROLL_SEAMLESS;
		}

		if (getlocalConfiguration() == null || alsoSetGlobalEnvironment) {

			LibConfiguration.CONTINUOUS_SCROLL_SEAMLESS = CONTINUOUS_SCROLL_SEAMLESS;
		}
	}

	public void set_CONTINUOUS_SCROLL_SEAMLESS_BLOCK_PAGE_OVERSCROL_WITH_CASE_VERTICAL(boolean CONTINUOUS_SCROLL_SEAMLESS_BLOCK_PAGE_OVERSCROL_WITH_CASE_VERTICAL, boolean alsoSetGlobalEnvironment) {

		if (getlocalConfiguration() != null) {

			// Writes through the getter's return value rather than through the field, but both
			// refer to the same instance once the null check has passed.
			getlocalConfiguration().CONTINUOUS_SCROLL_SEAMLESS_BLOCK_PAGE_OVERSCROL_WITH_CASE_VERTICAL = CONTINUOUS_SCROLL_SEAMLESS_BLOCK_PAGE_OVERSCROL_WITH_CASE_VERTICAL;
		}

		if (getlocalConfiguration() == null || alsoSetGlobalEnvironment) {

			LibConfiguration.CONTINUOUS_SCROLL_SEAMLESS_BLOCK_PAGE_OVERSCROL_WITH_CASE_VERTICAL = CONTINUOUS_SCROLL_SEAMLESS_BLOCK_PAGE_OVERSCROL_WITH_CASE_VERTICAL;
		}
	}

	public void set_CONTINUOUS_SCROLL_SENSITIVITY(float CONTINUOUS_SCROLL_SENSITIVITY, boolean alsoSetGlobalEnvironment) {

		if (getlocalConfiguration() != null) {

			this.localConfiguration.CONTINUOUS_SCROLL_SENSITIVITY = CONTINUOUS_SCROLL_SENSITIVITY;
		}

		if (getlocalConfiguration() == null || alsoSetGlobalEnvironment) {

			LibConfiguration.CONTINUOUS_SCROLL_SENSITIVITY = CONTINUOUS_SCROLL_SENSITIVITY;
		}
	}

	/**
	 * The int is stored unchanged, with no check against any set of allowed values.
	 */
	public void set_CONTINUOUS_SCROLL_TYPE(int CONTINUOUS_SCROLL_TYPE, boolean alsoSetGlobalEnvironment) {

		if (getlocalConfiguration() != null) {

			this.localConfiguration.CONTINUOUS_SCROLL_TYPE = CONTINUOUS_SCROLL_TYPE;
		}

		if (getlocalConfiguration() == null || alsoSetGlobalEnvironment) {

			LibConfiguration.CONTINUOUS_SCROLL_TYPE = CONTINUOUS_SCROLL_TYPE;
		}
	}

	/**
	 * The channel value is stored as given; nothing here limits it to 0 to 255, so an int outside
	 * that range is kept as is.
	 */
	public void set_DEFAULT_BACKGROUND_COLOR_B(int DEFAULT_BACKGROUND_COLOR_B, boolean alsoSetGlobalEnvironment) {

		if (getlocalConfiguration() != null) {

			this.localConfiguration.DEFAULT_BACKGROUND_COLOR_B = DEFAULT_BACKGROUND_COLOR_B;
		}

		if (getlocalConfiguration() == null || alsoSetGlobalEnvironment) {

			LibConfiguration.DEFAULT_BACKGROUND_COLOR_B = DEFAULT_BACKGROUND_COLOR_B;
		}
	}

	public void set_DEFAULT_BACKGROUND_COLOR_G(int DEFAULT_BACKGROUND_COLOR_G, boolean alsoSetGlobalEnvironment) {

		if (getlocalConfiguration() != null) {

			this.localConfiguration.DEFAULT_BACKGROUND_COLOR_G = DEFAULT_BACKGROUND_COLOR_G;
		}

		if (getlocalConfiguration() == null || alsoSetGlobalEnvironment) {

			LibConfiguration.DEFAULT_BACKGROUND_COLOR_G = DEFAULT_BACKGROUND_COLOR_G;
		}
	}

	public void set_DEFAULT_BACKGROUND_COLOR_R(int DEFAULT_BACKGROUND_COLOR_R, boolean alsoSetGlobalEnvironment) {

		if (getlocalConfiguration() != null) {

			this.localConfiguration.DEFAULT_BACKGROUND_COLOR_R = DEFAULT_BACKGROUND_COLOR_R;
		}

		if (getlocalConfiguration() == null || alsoSetGlobalEnvironment) {

			LibConfiguration.DEFAULT_BACKGROUND_COLOR_R = DEFAULT_BACKGROUND_COLOR_R;
		}
	}

	public void set_DOUBLE_PAGE_COVER_EXISTS(boolean DOUBLE_PAGE_COVER_EXISTS, boolean alsoSetGlobalEnvironment) {

		if (getlocalConfiguration() != null) {

			this.localConfiguration.DOUBLE_PAGE_COVER_EXISTS = DOUBLE_PAGE_COVER_EXISTS;
		}

		if (getlocalConfiguration() == null || alsoSetGlobalEnvironment) {

			LibConfiguration.DOUBLE_PAGE_COVER_EXISTS = DOUBLE_PAGE_COVER_EXISTS;
		}
	}

	/**
	 * Only this one value is set. Related settings such as USE_DOUBLE_PAGE_VIEWING and
	 * DOUBLE_PAGE_COVER_EXISTS are neither read nor changed here.
	 */
	public void set_DOUBLE_PAGE_VIEWING(boolean DOUBLE_PAGE_VIEWING, boolean alsoSetGlobalEnvironment) {

		if (getlocalConfiguration() != null) {

			this.localConfiguration.DOUBLE_PAGE_VIEWING = DOUBLE_PAGE_VIEWING;
		}

		if (getlocalConfiguration() == null || alsoSetGlobalEnvironment) {

			LibConfiguration.DOUBLE_PAGE_VIEWING = DOUBLE_PAGE_VIEWING;
		}
	}

	public void set_PINCH_TO_ZOOM(boolean PINCH_TO_ZOOM, boolean alsoSetGlobalEnvironment) {

		if (getlocalConfiguration() != null) {

			this.localConfiguration.PINCH_TO_ZOOM = PINCH_TO_ZOOM;
		}

		if (getlocalConfiguration() == null || alsoSetGlobalEnvironment) {

			LibConfiguration.PINCH_TO_ZOOM = PINCH_TO_ZOOM;
		}
	}

	public void set_PRE_RENDER_STATE_PAGE_BACKGROUND_WHITE(int PRE_RENDER_STATE_PAGE_BACKGROUND_WHITE, boolean alsoSetGlobalEnvironment) {

		if (getlocalConfiguration() != null) {

			this.localConfiguration.PRE_RENDER_STATE_PAGE_BACKGROUND_WHITE = PRE_RENDER_STATE_PAGE_BACKGROUND_WHITE;
		}

		if (getlocalConfiguration() == null || alsoSetGlobalEnvironment) {

			LibConfiguration.PRE_RENDER_STATE_PAGE_BACKGROUND_WHITE = PRE_RENDER_STATE_PAGE_BACKGROUND_WHITE;
		}
	}

	public void set_USE_BANNER_VIEW(boolean USE_BANNER_VIEW, boolean alsoSetGlobalEnvironment) {

		if (getlocalConfiguration() != null) {

			this.localConfiguration.USE_BANNER_VIEW = USE_BANNER_VIEW;
		}

		if (getlocalConfiguration() == null || alsoSetGlobalEnvironment) {

			LibConfiguration.USE_BANNER_VIEW = USE_BANNER_VIEW;
		}
	}

	public void set_USE_DOUBLE_PAGE_VIEWING(boolean USE_DOUBLE_PAGE_VIEWING, boolean alsoSetGlobalEnvironment) {

		if (getlocalConfiguration() != null) {

			this.localConfiguration.USE_DOUBLE_PAGE_VIEWING = USE_DOUBLE_PAGE_VIEWING;
		}

		if (getlocalConfiguration() == null || alsoSetGlobalEnvironment) {

			LibConfiguration.USE_DOUBLE_PAGE_VIEWING = USE_DOUBLE_PAGE_VIEWING;
		}
	}

	/**
	 * Uses the same two-step write as the other setters. A holder with its own instance changes
	 * only its own copy, unless alsoSetGlobalEnvironment is true. In that case the value also
	 * reaches LibConfiguration, where holders without a local instance read it.
	 */
	public void set_ZOOM_MIN_DEFAULT_METHOD(int ZOOM_MIN_DEFAULT_METHOD, boolean alsoSetGlobalEnvironment) {

		if (getlocalConfiguration() != null) {

			this.localConfiguration.ZOOM_MIN_DEFAULT_METHOD = ZOOM_MIN_DEFAULT_METHOD;
		}

		if (getlocalConfiguration() == null || alsoSetGlobalEnvironment) {

			LibConfiguration.ZOOM_MIN_DEFAULT_METHOD = ZOOM_MIN_DEFAULT_METHOD;
		}
	}
}
