/*
 * Drives a three-position slider made of a center view, a left view beneath it, and a blank cover
 * view stacked over the center. A section is shown by moving the center view's leftMargin. Left
 * shifts it right to reveal the left view, Right shifts it left, and Center puts it back to zero.
 * initializeScroller must run once the layout is set and before any other call. setCurrentContent
 * jumps at once, while scrollToContent animates over 1000 ms with a Scroller stepped by a runnable
 * reposted on the center view. Both pass through prepareContentScrolling, then
 * finishContentScrolling, which set visibility and z-order and call the listener.
 */
package ru.tt.taxionline.ui.slider;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Scroller;

import ru.tt.taxionline.R;

/*
    Сложное управление логикой 3 ух секционного слайдера.
    Секции определяются квалификатором <see cref="CurrentContent"/>. Он указывает,
    какое содержимое в данный момент доступно пользователю.

    В целом смена содержимого производится путем "протаскивания содержимого" центра.
    Сначала центральное содержимое ставится в изначальное положение, затем
    изменяется положение содержимого (вправо, влево) и в конце последующей инициализации элемента
    CurrentContent выставляется в значение target новой секции.
 */
public final class SliderHelper {
    //region Listener
    public interface Listener {
        // Вызывается в начале смены содержимого
        void onSliderStart();
        /**
         * Called at the end of finishContentScrolling, which initializeScroller also runs.
         */
        void onSliderComplete();
        /**
         * Fires on taps on the cover, which is visible and on top whenever the current section is
         * not Center.
         */
        void onCoverClicked();
    }

    public enum CurrentContent {
        Left,
        Center,
        Right,
    }
    //endregion

    //region Variables
    private Activity activity;

    private Listener listener = null;

    private View contentLeft;
    private View contentCenter;
    private View contentCover;

    private CurrentContent currentContent = CurrentContent.Center;
    /**
     * True from prepareContentScrolling until finishContentScrolling. setCurrentContent does
     * nothing while it is set.
     */
    private boolean contentScrolling = false;

    /**
     * Width of center content left showing at the screen edge when a side section is open.
     */
    private int panelWidth = 0;
    private int contentWidth = 0;
    private int shadowWidth = 0;
    /**
     * Zero means the open offset has no cap; otherwise it is the cap in pixels.
     */
    private int desiredContentWidth = 0;

    /**
     * Kept so stopScrolling can remove the pending step of an animation.
     */
    private Runnable scrollerRunnable = null;
    //endregion

    //region Constructor
    public SliderHelper(Activity activity)
    {
        this.activity = activity;
    }
    //endregion

    public void setDesiredContentWidth(int dpWidth){
        // Converts dp to pixels, e.g. 300 dp at density 2 gives 600 px. Call it before
        // initializeScroller, since that sizes the left view from this cap.
        desiredContentWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidth, activity.getResources().getDisplayMetrics());
    }

    //region Инициализация
    public void initializeScroller()
    {
        // The layout must hold views with these ids, and the center view's parent must be a
        // FrameLayout because of the cast below.
        contentLeft = activity.findViewById(R.id.slider_content_left);
        contentCenter = activity.findViewById(R.id.slider_content_center);
        contentCover = new View(activity);
        ((FrameLayout) contentCenter.getParent()).addView(contentCover, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        panelWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                40,
                activity.getResources().getDisplayMetrics());
        // Full display width in pixels, read once here.
        contentWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        shadowWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12,
                activity.getResources().getDisplayMetrics());

        // Назначаем все размеры вручную
        FrameLayout.LayoutParams layout;
        layout = new FrameLayout.LayoutParams(contentLeft.getLayoutParams());
        // The left view is as wide as the Left offset, so it fills exactly the strip the shifted
        // center uncovers. E.g. 1080 px wide at density 3: 1080 − 120 = 960, or 900 with a 300 dp
        // cap.
        layout.width = calculateContentPosition(CurrentContent.Left);
        layout.gravity = Gravity.TOP;
        contentLeft.setLayoutParams(layout);

        layout = new FrameLayout.LayoutParams(contentCenter.getLayoutParams());
        layout.width = contentWidth;
        layout.gravity = Gravity.TOP;
        contentCenter.setLayoutParams(layout);

        layout = new FrameLayout.LayoutParams(contentCover.getLayoutParams());
        layout.width = contentWidth;
        contentCover.setLayoutParams(layout);

        // Назначим всякого-разного
        contentCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (listener != null) listener.onCoverClicked();
            }
        });
        // Forces the Center state and applies its visibility. This also fires onSliderComplete
        // once.
        currentContent = CurrentContent.Center;
        finishContentScrolling();
    }
    //endregion

    //region Методы управления содержимым

    /**
     * Метод возвращает текущее состояния скроллера
     */
    public CurrentContent getCurrentContent()
    {
        return currentContent;
    }

    /**
     * Метод управляет положением скроллера. newContent указывает какая секция должна стать центральной.
     */
    public void setCurrentContent(CurrentContent newContent)
    {
        // Ignored while a move is running or when the section is already shown.
        if (contentScrolling || newContent == currentContent) return;

        int to = prepareContentScrolling(newContent);

        // Jumps straight to the target, then finishes at once with no animation.
        changeCenterContentPosition(to);
        finishContentScrolling();
    }

    /**
     * Метод проталкивает содержимое центра в заданное положение и изменяет параметры
     * отображения элементов.
     */
    protected void changeCenterContentPosition(int x)
    {
        FrameLayout.LayoutParams layout;
        layout = new FrameLayout.LayoutParams(contentCenter.getLayoutParams());
        layout.leftMargin = x;
        layout.gravity = Gravity.TOP;
        contentCenter.setLayoutParams(layout);
        // The same LayoutParams object goes to both views, so the cover always sits exactly over
        // the center.
        contentCover.setLayoutParams(layout);
    }

    /**
     * Метод возвращает текущее положение центрального элемента
     */
    protected int getCenterContentPosition()
    {
        // Needs FrameLayout.LayoutParams on the center, which initializeScroller and
        // changeCenterContentPosition install.
        return ((FrameLayout.LayoutParams)contentCenter.getLayoutParams()).leftMargin;
    }

    /**
     * Метод останавливает любое заданное движения центрального содержимого
     */
    protected void stopScrolling()
    {
        // Убираем отложенную отрисовку
        contentCenter.removeCallbacks(scrollerRunnable);
    }

    /**
     * метод скроллит содержимое к предустановленному положению. newContent указывает
     * какая секция должна стать центральной.
     */
    public void scrollToContent(CurrentContent newContent)
    {
        // Unlike setCurrentContent, this interrupts a running animation. It restarts from the
        // current margin, so motion stays continuous.
        if (newContent == currentContent) return;

        if (contentScrolling)
        {
            stopScrolling();
        }

        // A direct Left-to-Right or Right-to-Left move crosses margin 0, where the left view has
        // to be switched.
        final boolean fromLeftToRight = (currentContent == CurrentContent.Left && newContent == CurrentContent.Right);
        final boolean fromRightToLeft = (currentContent == CurrentContent.Right && newContent == CurrentContent.Left);
        // Hides the soft keyboard of whatever view has focus before the slide.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        int from = getCenterContentPosition();
        int to = prepareContentScrolling(newContent);

        final Scroller scroller = new Scroller(activity);
        // Animates x from the current margin over to − from pixels in 1000 ms. E.g. 960 to −960
        // gives dx −1920.
        scroller.startScroll(from, 0, to - from, 0, 1000);

        scrollerRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // True while the animation runs; it also advances getCurrX.
                if (scroller.computeScrollOffset())
                {
                    // Сместим центральную панель
                    int x = scroller.getCurrX();
                    changeCenterContentPosition(x);

                    // Hides the left view once the center moves left of zero and shows it again
                    // when returning, so it never shows in the gap on the right.
                    if (fromLeftToRight && x <= 0) contentLeft.setVisibility(View.GONE);
                    if (fromRightToLeft && x >= 0) contentLeft.setVisibility(View.VISIBLE);
                }

                if (!scroller.isFinished())
                {
                    // Each step runs on the center view's UI thread queue until the Scroller
                    // finishes.
                    contentCenter.post(this);
                }
                else // Скроллирование закончено
                {
                    // Меняем содержимое панелей
                    finishContentScrolling();
                }
            }
        };
        contentCenter.post(scrollerRunnable);
    }
    //endregion

    //region Абстракция средних уровней

    /**
     * Метод подготавливает элементы к скроллингу контента и возвращает
     * целевое положение центрального содержимого.
     */
    private int prepareContentScrolling(CurrentContent newContent)
    {
        contentScrolling = true;
        // Stays 0 when the target is Center.
        int to = 0;

        // Leaving Center: the left view is shown only when heading Left. The cover is raised on
        // top so taps on the shifted center reach it.
        if (currentContent == CurrentContent.Center)
        {
            contentLeft.setVisibility(View.GONE);
            contentCover.setVisibility(View.VISIBLE);
            contentCenter.setVisibility(View.VISIBLE);

            if (newContent == CurrentContent.Left)
            {
                contentLeft.setVisibility(View.VISIBLE);
                to = calculateContentPosition(CurrentContent.Left);
            }
            else if (newContent == CurrentContent.Right)
            {
                to = calculateContentPosition(CurrentContent.Right);
            }
            contentCover.bringToFront();
        }
        else if (newContent == CurrentContent.Center) // slide back to center
        {
            contentLeft.setVisibility(View.GONE);
            contentCover.setVisibility(View.GONE);
            contentCenter.setVisibility(View.VISIBLE);

            if (currentContent == CurrentContent.Left)
            {
                contentLeft.setVisibility(View.VISIBLE);
            }
            contentCenter.bringToFront();
        }
        else
        {
            // Side to side: the left view starts visible only when coming from Left. The scroll
            // runnable switches it at zero.
            contentCover.setVisibility(View.VISIBLE);
            contentCenter.setVisibility(View.VISIBLE);

            if (currentContent == CurrentContent.Left)
            {
                contentLeft.setVisibility(View.VISIBLE);
                to = calculateContentPosition(CurrentContent.Right);
            }
            else if (currentContent == CurrentContent.Right)
            {
                to = calculateContentPosition(CurrentContent.Left);
            }
            contentCover.bringToFront();
        }

        // Updated before any movement, so getCurrentContent reports the target while the animation
        // runs.
        currentContent = newContent;
        if (listener != null) listener.onSliderStart();
        return to;
    }

    /*
        Метод возвращает математическое положение заданного контента.
     */
    private int calculateContentPosition(CurrentContent content)
    {
        int result = 0;
        switch (content)
        {
            case Left:
                result = contentWidth - panelWidth;
                if (desiredContentWidth != 0) result = Math.min(desiredContentWidth, result);
                break;

            case Right:
                // Mirror of Left. Math.max with the negated cap limits the magnitude, e.g. −960
                // with a 900 px cap becomes −900.
                result = panelWidth - contentWidth;
                if (desiredContentWidth != 0) result = Math.max(-desiredContentWidth, result);
                break;
        }
        // Center is not in the switch and stays at 0.
        return result;
    }

    private void finishContentScrolling()
    {
        // Everything is hidden first and then shown per section, so the end state depends only on
        // currentContent. In Right the left view stays hidden.
        contentScrolling = false;
        contentLeft.setVisibility(View.GONE);
        contentCover.setVisibility(View.GONE);
        contentCenter.setVisibility(View.GONE);

        switch (currentContent) {
            case Left:
                contentLeft.setVisibility(View.VISIBLE);
                contentCenter.setVisibility(View.VISIBLE);
                contentCover.setVisibility(View.VISIBLE);
                contentCover.bringToFront();
                break;

            case Center:
                contentCenter.setVisibility(View.VISIBLE);
                contentCenter.bringToFront();
                break;

            case Right:
                contentCenter.setVisibility(View.VISIBLE);
                contentCover.setVisibility(View.VISIBLE);
                contentCover.bringToFront();
                break;
        }

        if (listener != null) listener.onSliderComplete();
    }
    //endregion

    //region Свойства и прочая требуха

    /**
     * Возвращает текущего наблюдателя слайдера
     */
    public Listener getListener()
    {
        return listener;
    }

    /**
     * назначает нового наблюдателя. Может быть null.
     */
    public void setListener(Listener value)
    {
        // Every callback checks for null, so clearing the listener is allowed.
        listener = value;
    }
    //endregion

    public void destroy(){
        // After this, calls that reach activity, such as setDesiredContentWidth or
        // scrollToContent, must not be made.
        activity = null;
    }
}
