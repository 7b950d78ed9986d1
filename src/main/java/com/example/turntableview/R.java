package com.example.turntableview;

public final class R {
	public static final class attr {
		/**
		 * /循环选择器转换器
		 */
		public static final int selectionTransformer = 2130772202;
		/**
		 * /循环子项转换器
		 */
		public static final int turntableItemTransformer = 2130772203;
		/**
		 * /循环中子项图标的间隙大小
		 */
		public static final int selectionPadding = 2130772204;
		/**
		 * /循环选择器的宽度
		 */
		public static final int selectionAngle = 2130772205;
		/**
		 * /循环部件的半径大小
		 */
		public static final int turntableRadius = 2130772206;
		/**
		 * /子项半径比例参数
		 */
		public static final int turntableItemRadius = 2130772207;
		/**
		 * /子项中心点X轴偏移参数
		 */
		public static final int turntableOffsetX = 2130772208;
		/**
		 * /子项中心点Y轴偏移参数
		 */
		public static final int turntableOffsetY = 2130772209;
		/**
		 * /循环子项数目
		 */
		public static final int turntableItemCount = 2130772210;
		/**
		 * /循环子项角度
		 */
		public static final int turntableItemAngle = 2130772211;
		/**
		 * /循环子项的情况下的默认倍数
		 */
		public static final int turntableItemMultiple = 2130772212;
		/**
		 * /循环子项的边界值
		 */
		public static final int turntableItemAnglePadding = 2130772213;
		/**
		 * /循环到子项的距离
		 */
		public static final int turntableToItemDistance = 2130772214;
		/**
		 * /默认选中子项的方向
		 */
		public static final int turntablePosition = 2130772215;
		/**
		 * /循环内部图标的间隙大小
		 */
		public static final int turntablePadding = 2130772216;
	}

	public static final class dimen {
		/**
		 * /文字高度
		 */
		public static final int text_height = 2131230964;
		/**
		 * /文字大小
		 */
		public static final int text_size_sport_name1 = 2131230965;
		/**
		 * /文字大小
		 */
		public static final int text_size_sport_name2 = 2131230966;
	}

	public static final class color {
		/**
		 * /主题
		 */
		public static final int theme = 2131492984;
		/**
		 * /文字颜色
		 */
		public static final int text_color1 = 2131492977;
	}

	public static final class id {
		public static final int bottom = 2131558465;
		public static final int left = 2131558466;
		public static final int match_parent = 2131558472;
		public static final int right = 2131558467;
		public static final int top = 2131558468;
	}

	public static final class styleable {
		/**
		 * Attributes that can be used with a TurntableView.
		 *
		 * <p>
		 * Includes the following attributes:
		 * </p>
		 *
		 * <p>
		 * <table border="2" width="85%" align="center" cellpadding="5">
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 *
		 * <tr>
		 * <td><code>{@link #TurntableView_selectionAngle com.example.turntableview:selectionAngle}
		 * </code></td>
		 * <td>循环选择器的宽度</td>
		 * </tr>
		 *
		 * <tr>
		 * <td><code>{@link #TurntableView_selectionPadding com.example.turntableview:selectionPadding}
		 * </code></td>
		 * <td>循环中子项图标的间隙大小</td>
		 * </tr>
		 *
		 * <tr>
		 * <td><code>{@link #TurntableView_selectionTransformer com.example.turntableview:selectionTransformer}
		 * </code></td>
		 * <td>循环选择器转换器</td>
		 * </tr>
		 *
		 * <tr>
		 * <td><code>{@link #TurntableView_turntableItemAngle com.example.turntableview:turntableItemAngle}
		 * </code></td>
		 * <td>循环子项角度</td>
		 * </tr>
		 *
		 * <tr>
		 * <td><code>{@link #TurntableView_turntableItemAnglePadding com.example.turntableview:turntableItemAnglePadding}
		 * </code></td>
		 * <td>循环子项的边界值</td>
		 * </tr>
		 *
		 * <tr>
		 * <td><code>{@link #TurntableView_turntableItemCount com.example.turntableview:turntableItemCount}
		 * </code></td>
		 * <td>循环子项数目</td>
		 * </tr>
		 *
		 * <tr>
		 * <td><code>{@link #TurntableView_turntableItemRadius com.example.turntableview:turntableItemRadius}
		 * </code></td>
		 * <td>子项半径比例参数</td>
		 * </tr>
		 *
		 * <tr>
		 * <td><code>{@link #TurntableView_turntableItemTransformer com.example.turntableview:turntableItemTransformer}
		 * </code></td>
		 * <td>循环子项转换器</td>
		 * </tr>
		 *
		 * <tr>
		 * <td><code>{@link #TurntableView_turntableItemMultiple com.example.turntableview:turntableItemMultiple}
		 * </code></td>
		 * <td>循环子项的情况下的默认倍数</td>
		 * </tr>
		 *
		 * <tr>
		 * <td><code>{@link #TurntableView_turntableOffsetX com.example.turntableview:turntableOffsetX}
		 * </code></td>
		 * <td>子项中心点X轴偏移参数</td>
		 * </tr>
		 *
		 * <tr>
		 * <td><code>{@link #TurntableView_turntableOffsetY com.example.turntableview:turntableOffsetY}
		 * </code></td>
		 * <td>子项中心点Y轴偏移参数</td>
		 * </tr>
		 *
		 * <tr>
		 * <td><code>{@link #TurntableView_turntablePadding com.example.turntableview:turntablePadding}
		 * </code></td>
		 * <td>循环内部图标的间隙大小</td>
		 * </tr>
		 *
		 * <tr>
		 * <td><code>{@link #TurntableView_turntablePosition com.example.turntableview:turntablePosition}
		 * </code></td>
		 * <td>默认选中子项的方向</td>
		 * </tr>
		 *
		 * <tr>
		 * <td><code>{@link #TurntableView_turntableRadius com.example.turntableview:turntableRadius}
		 * </code></td>
		 * <td>循环部件的半径大小</td>
		 * </tr>
		 *
		 * <tr>
		 * <td><code>{@link #TurntableView_turntableToItemDistance com.example.turntableview:turntableToItemDistance}
		 * </code></td>
		 * <td>循环到子项的距离</td>
		 * </tr>
		 * </table>
		 * </p>
		 *
		 * @see #TurntableView_selectionAngle
		 * @see #TurntableView_selectionPadding
		 * @see #TurntableView_selectionTransformer
		 * @see #TurntableView_turntableItemAngle
		 * @see #TurntableView_turntableItemAnglePadding
		 * @see #TurntableView_turntableItemCount
		 * @see #TurntableView_turntableItemRadius
		 * @see #TurntableView_turntableItemTransformer
		 * @see #TurntableView_turntableItemMultiple
		 * @see #TurntableView_turntableOffsetX
		 * @see #TurntableView_turntableOffsetY
		 * @see #TurntableView_turntablePadding
		 * @see #TurntableView_turntablePosition
		 * @see #TurntableView_turntableRadius
		 * @see #TurntableView_turntableToItemDistance
		 */
		public static final int[] TurntableView = { 2130772202, 2130772203,
				2130772204, 2130772205, 2130772206, 2130772207, 2130772208,
				2130772209, 2130772210, 2130772211, 2130772212, 2130772213,
				2130772214, 2130772215, 2130772216 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.example.turntableview.R.attr#selectionAngle}
		 * attribute's value can be found in the {@link #TurntableView}
		 * array.
		 * <p>
		 * <p>
		 * May be a floating point value, such as "<code>1.2</code>".
		 * <p>
		 *
		 * @attr name com.example.turntableview:selectionAngle
		 * @attr description /循环选择器的宽度
		 */
		public static final int TurntableView_selectionAngle = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.example.turntableview.R.attr#selectionPadding}
		 * attribute's value can be found in the {@link #TurntableView}
		 * array.
		 * <p>
		 * <p>
		 * May be a reference to another resource, in the form
		 * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or
		 * a theme attribute in the form
		 * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>
		 * ".
		 * <p>
		 * May be a reference to another resource, in the form
		 * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or
		 * a theme attribute in the form
		 * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>
		 * ".
		 * <p>
		 * May be a floating point value, such as "<code>1.2</code>".
		 * <p>
		 * May be a fraction value, in the form
		 * "<code><<i>number</i>></code><code>%</code> or
		 * <code><<i>number</i>></code><code>%p</code>
		 * ".
		 * <p>
		 *
		 * @attr name com.example.turntableview:selectionPadding
		 * @attr description /循环中子项图标的间隙大小
		 */
		public static final int TurntableView_selectionPadding = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.example.turntableview.R.attr#selectionTransformer}
		 * attribute's value can be found in the {@link #TurntableView}
		 * array.
		 * <p>
		 * <p>
		 * May be a reference to another resource, in the form
		 * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or
		 * a theme attribute in the form
		 * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>
		 * ".
		 * <p>
		 * Must be a reference to another resource, in the form
		 * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or
		 * a theme attribute in the form
		 * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>
		 * ".
		 * <p>
		 *
		 * @attr name com.example.turntableview:selectionTransformer
		 * @attr description /循环选择器转换器
		 */
		public static final int TurntableView_selectionTransformer = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.example.turntableview.R.attr#turntableItemAngle}
		 * attribute's value can be found in the {@link #TurntableView}
		 * array.
		 * <p>
		 * <p>
		 * May be a floating point value, such as "<code>1.2</code>".
		 * <p>
		 *
		 * @attr name com.example.turntableview:turntableItemAngle
		 * @attr description /循环子项角度
		 */
		public static final int TurntableView_turntableItemAngle = 9;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.example.turntableview.R.attr#turntableItemAnglePadding}
		 * attribute's value can be found in the {@link #TurntableView}
		 * array.
		 * <p>
		 * <p>
		 * May be a floating point value, such as "<code>1.2</code>".
		 * <p>
		 *
		 * @attr name com.example.turntableview:turntableItemAnglePadding
		 * @attr description /循环子项的边界值
		 */
		public static final int TurntableView_turntableItemAnglePadding = 11;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.example.turntableview.R.attr#turntableItemCount}
		 * attribute's value can be found in the {@link #TurntableView}
		 * array.
		 * <p>
		 * <p>
		 * Must be an integer value, such as "<code>100</code>".
		 * <p>
		 *
		 * @attr name com.example.turntableview:turntableItemCount
		 * @attr description /循环子项数目
		 */
		public static final int TurntableView_turntableItemCount = 8;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.example.turntableview.R.attr#turntableItemRadius}
		 * attribute's value can be found in the {@link #TurntableView}
		 * array.
		 * <p>
		 * <p>
		 * This may also be a reference to a resource (in the form
		 * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		 * theme attribute (in the form
		 * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
		 * containing a value of this type.
		 * <p>
		 * May be a fraction value, in the form
		 * "<code><<i>number</i>></code><code>%</code> or
		 * <code><<i>number</i>></code><code>%p</code>
		 * ".
		 * <p>
		 *
		 * @attr name com.example.turntableview:turntableItemRadius
		 * @attr description /子项半径比例参数
		 */
		public static final int TurntableView_turntableItemRadius = 5;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.example.turntableview.R.attr#turntableItemTransformer}
		 * attribute's value can be found in the {@link #TurntableView}
		 * array.
		 * <p>
		 * <p>
		 * May be a reference to another resource, in the form
		 * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or
		 * a theme attribute in the form
		 * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>
		 * ".
		 * <p>
		 * Must be a reference to another resource, in the form
		 * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or
		 * a theme attribute in the form
		 * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>
		 * ".
		 * <p>
		 *
		 * @attr name com.example.turntableview:turntableItemTransformer
		 * @attr description /循环子项转换器
		 */
		public static final int TurntableView_turntableItemTransformer = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.example.turntableview.R.attr#turntableItemMultiple}
		 * attribute's value can be found in the {@link #TurntableView}
		 * array.
		 * <p>
		 * <p>
		 * Must be an integer value, such as "<code>100</code>".
		 * <p>
		 *
		 * @attr name com.example.turntableview:turntableItemMultiple
		 * @attr description /循环子项的情况下的默认倍数
		 */
		public static final int TurntableView_turntableItemMultiple = 10;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.example.turntableview.R.attr#turntableOffsetX}
		 * attribute's value can be found in the {@link #TurntableView}
		 * array.
		 * <p>
		 * <p>
		 * This may also be a reference to a resource (in the form
		 * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		 * theme attribute (in the form
		 * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
		 * containing a value of this type.
		 * <p>
		 * May be a fraction value, in the form
		 * "<code><<i>number</i>></code><code>%</code> or
		 * <code><<i>number</i>></code><code>%p</code>
		 * ".
		 * <p>
		 *
		 * @attr name com.example.turntableview:turntableOffsetX
		 * @attr description /子项中心点X轴偏移参数
		 */
		public static final int TurntableView_turntableOffsetX = 6;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.example.turntableview.R.attr#turntableOffsetY}
		 * attribute's value can be found in the {@link #TurntableView}
		 * array.
		 * <p>
		 * <p>
		 * This may also be a reference to a resource (in the form
		 * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		 * theme attribute (in the form
		 * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
		 * containing a value of this type.
		 * <p>
		 * May be a fraction value, in the form
		 * "<code><<i>number</i>></code><code>%</code> or
		 * <code><<i>number</i>></code><code>%p</code>
		 * ".
		 * <p>
		 *
		 * @attr name com.example.turntableview:turntableOffsetY
		 * @attr description /子项中心点Y轴偏移参数
		 */
		public static final int TurntableView_turntableOffsetY = 7;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.example.turntableview.R.attr#turntablePadding}
		 * attribute's value can be found in the {@link #TurntableView}
		 * array.
		 * <p>
		 * <p>
		 * May be a reference to another resource, in the form
		 * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or
		 * a theme attribute in the form
		 * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>
		 * ".
		 * <p>
		 * May be a reference to another resource, in the form
		 * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or
		 * a theme attribute in the form
		 * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>
		 * ".
		 * <p>
		 * May be a floating point value, such as "<code>1.2</code>".
		 * <p>
		 * May be a fraction value, in the form
		 * "<code><<i>number</i>></code><code>%</code> or
		 * <code><<i>number</i>></code><code>%p</code>
		 * ".
		 * <p>
		 *
		 * @attr name com.example.turntableview:turntablePadding
		 * @attr description /循环内部图标的间隙大小
		 */
		public static final int TurntableView_turntablePadding = 14;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.example.turntableview.R.attr#turntablePosition}
		 * attribute's value can be found in the {@link #TurntableView}
		 * array.
		 * <p>
		 * <p>
		 * May be a reference to another resource, in the form
		 * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or
		 * a theme attribute in the form
		 * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>
		 * ".
		 * <p>
		 * May be a reference to another resource, in the form
		 * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or
		 * a theme attribute in the form
		 * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>
		 * ".
		 * <p>
		 * May be a floating point value, such as "<code>1.2</code>".
		 * <p>
		 * May be a fraction value, in the form
		 * "<code><<i>number</i>></code><code>%</code> or
		 * <code><<i>number</i>></code><code>%p</code>
		 * ".
		 * <p>
		 *
		 * @attr name com.example.turntableview:turntablePosition
		 * @attr description /默认选中子项的方向
		 */
		public static final int TurntableView_turntablePosition = 13;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.example.turntableview.R.attr#turntableRadius}
		 * attribute's value can be found in the {@link #TurntableView}
		 * array.
		 * <p>
		 * <p>
		 * This may also be a reference to a resource (in the form
		 * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
		 * theme attribute (in the form
		 * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
		 * containing a value of this type.
		 * <p>
		 * May be a reference to another resource, in the form
		 * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or
		 * a theme attribute in the form
		 * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>
		 * ".
		 * <p>
		 * May be a fraction value, in the form
		 * "<code><<i>number</i>></code><code>%</code> or
		 * <code><<i>number</i>></code><code>%p</code>
		 * ".
		 * <p>
		 *
		 * @attr name com.example.turntableview:turntableRadius
		 * @attr description /循环部件的半径大小
		 */
		public static final int TurntableView_turntableRadius = 4;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.example.turntableview.R.attr#turntableToItemDistance}
		 * attribute's value can be found in the {@link #TurntableView}
		 * array.
		 * <p>
		 * <p>
		 * May be a floating point value, such as "<code>1.2</code>".
		 * <p>
		 *
		 * @attr name com.example.turntableview:turntableToItemDistance
		 * @attr description /循环到子项的距离
		 */
		public static final int TurntableView_turntableToItemDistance = 12;
	};
}
