package ads.compose

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.banner.AdRenderer
import app.banner.AdRequest
import androidx.compose.ui.node.Ref
import listener.AdShownListener
import feed.model.AdPosition

/**
 * Класс для создания представления и отображения полноэкранной рекламы.
 *
 * @property fullscreenAdViewFactory Фабрика для создания представления рекламы.
 * @property adRequest Запрос на рекламу, используемый при создании представления.
 * @property onAdUnavailable Функция, вызываемая при отсутствии рекламы.
 * @property ad Информация о рекламе, которая будет отображена.
 * @property adShownListener Слушатель, который будет вызван при показе рекламы.
 * @property viewRef Ссылка на представление рекламы.
 */
class FullscreenAdViewCreator(
    /**
     * Фабрика для создания представления рекламы.
     */
    val fullscreenAdViewFactory: AdRenderer,

    /**
     * Запрос на рекламу, используемый для создания представления.
     */
    val adRequest: AdRequest,

    /**
     * Функция, вызываемая при отсутствии рекламы.
     */
    val onAdUnavailable: (AdPosition) -> Unit,

    /**
     * Позиция рекламы, которая будет отображена.
     */
    val ad: AdPosition,

    /**
     * Слушатель, который будет вызван при показе рекламы.
     */
    val adShownListener: AdShownListener?,

    /**
     * Ссылка на представление рекламы.
     */
    val viewRef: Ref<ViewGroup>
) : Function1<Context, View> {

    /**
     * Создает и возвращает представление рекламы.
     *
     * @param context Контекст, в котором создается представление.
     * @return Созданное представление рекламы.
     */
    override fun invoke(context: Context): View {
        // Создание представления рекламы с использованием фабрики
        val adView = fullscreenAdViewFactory.createAdView(context, adRequest)

        // A null view is never stored in viewRef and never reported as shown; only onAdUnavailable
        // hears about it.
        if (adView == null) {
            onAdUnavailable(ad) // Вызов функции, если реклама недоступна
        } else {
            // Clips the ad to its outline so content cannot draw past a rounded or shaped
            // background.
            adView.clipToOutline = true // Обрезка представления рекламы
            // The shown callback fires at view creation, before the view is attached or laid out.
            adShownListener?.onAdShown() // Вызов слушателя, если он предоставлен
            // viewRef only ever receives a real ad view, so readers of it never see the empty
            // fallback.
            viewRef.value = adView // Установка ссылки на представление рекламы
        }

        // invoke must return a View, so a missing ad yields an empty FrameLayout instead of null.
        return adView ?: FrameLayout(context) // Возвращаем представление или пустой FrameLayout
    }
}
