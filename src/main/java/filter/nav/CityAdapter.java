/*
 * Shows search results in a RecyclerView, one row per entry of the topCities list.
 * onCreateViewHolder inflates the city_item layout into a binding, and onBindViewHolder fills that
 * binding with the result for a position. During binding it highlights the first case-insensitive
 * match of the current query in the title. It also wires a click that ClickAction (kind 0) hands
 * to the onClick callback, and chooses an end icon or a start thumbnail from the result type. The
 * query is fetched from getSearchQuery on every bind, so rebinding rows picks up a changed query.
 */
package filter.nav;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.SettingsItemBinding;
import app.filters.SearchResult;
import kotlin.Unit;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import kotlin.text.StringsKt;

import imageloader.GlideImageLoader;

import java.util.ArrayList;

import app.common.Utilities;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;


public final class CityAdapter extends RecyclerView.Adapter {

    /**
     * The constructor keeps this reference rather than a copy, and rows read it by position.
     */
    public final ArrayList<SearchResult> topCities;

    public final Function1<SearchResult, Unit> onClick;

    /**
     * Called once per bind to get the text to highlight.
     */
    public final Function0<String> getSearchQuery;

    public CityAdapter(ArrayList<SearchResult> topCities, Function1<? super SearchResult, Unit> onClick,
                       Function0<String> getSearchQuery) {
        super();
        // Only the list is checked here; onClick and getSearchQuery are checked later, on each
        // bind.
        Intrinsics.checkNotNullParameter(topCities, "topCities");
        this.topCities = topCities;
        this.onClick = (Function1<SearchResult, Unit>) onClick;
        this.getSearchQuery = getSearchQuery;
    }

    @Override
    public int getItemCount() {
        return topCities.size();
    }

    public static final class CityViewHolder extends RecyclerView.ViewHolder {

        public static final CityViewHolder.ViewHolderCompanion INSTANCE = new CityViewHolder.ViewHolderCompanion();

        public final SettingsItemBinding binding;

        public CityViewHolder(SettingsItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public static final class ViewHolderCompanion {

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CityViewHolder cityHolder;
        SearchResult city;
        Function1<SearchResult, Unit> onClick;
        Function0<String> getSearchQuery;
        String searchQuery;
        SpannableString cityTitleHighlighted;
        int startIndex;
        Context context;
        int backgroundColor;

        cityHolder = (CityViewHolder) viewHolder;
        Object item = topCities.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "topCities[position]");
        city = (SearchResult) item;
        onClick = this.onClick;
        getSearchQuery = this.getSearchQuery;
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        Intrinsics.checkNotNullParameter(getSearchQuery, "getSearchQuery");
        // A new listener per bind ties the click to this row's current result, so a recycled
        // holder never reports the item it showed before.
        cityHolder.binding.mContainer.setOnClickListener(new ClickAction(onClick, city, 0));
        searchQuery = getSearchQuery.invoke();
        cityTitleHighlighted = new SpannableString(city.title);
        // The last argument makes the match ignore case, and the search starts at index 0.
        // Example: title "Paris" with query "AR" gives 1.
        startIndex = StringsKt.indexOf((CharSequence) city.title, searchQuery, 0, true);
        context = IDrivePhotosApp.Companion.getAppContext();
        backgroundColor = ContextCompat.getColor(context, R.color.search_query_highlight_color);
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(backgroundColor);
        // A negative index means the query is not in the title, so the title is shown without a
        // highlight.
        if (startIndex >= 0) {
            // The span runs from the match start to start plus query length, e.g. 1 to 3 for "AR"
            // in "Paris". Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either
            // edge is not highlighted.
            cityTitleHighlighted.setSpan(backgroundColorSpan, startIndex, searchQuery.length() + startIndex, 33);
        }
        cityHolder.binding.mTitle.setText(cityTitleHighlighted);
        // Holders are recycled, so every bind first resets the views: the end icon is made visible
        // and empty and the start icon is hidden, and the switch below then sets what this result
        // needs.
        cityHolder.binding.mEndIcon.setVisibility(View.VISIBLE);
        cityHolder.binding.mEndIcon.setImageDrawable(null);
        cityHolder.binding.mStartIcon.setVisibility(View.GONE);

        // Cases are matched by ordinal, so reordering the type enum changes the icons. Ordinals 0
        // and 5, and any not listed, set no image, so the icon view stays empty.
        switch (city.type.ordinal()) {
            case 1:
                cityHolder.binding.mEndIcon.setImageResource(R.drawable.search_photo_icon);
                break;
            case 2:
                cityHolder.binding.mEndIcon.setImageResource(R.drawable.search_video_icon);
                break;
            case 3:
                cityHolder.binding.mEndIcon.setImageResource(R.drawable.search_locations_icon);
                break;
            case 4:
                cityHolder.binding.mEndIcon.setImageResource(R.drawable.search_favorites_icon);
                break;
            case 6:
                cityHolder.binding.mEndIcon.setImageResource(R.drawable.search_backed_up_icon);
                break;
            case 7:
                cityHolder.binding.mEndIcon.setImageResource(R.drawable.search_not_backed_up_icon);
                break;
            case 8:
                cityHolder.binding.mEndIcon.setImageResource(R.drawable.search_not_backedup_folder_icon);
                break;
            case 9: {
                // Shows a thumbnail instead of the type icon
                cityHolder.binding.mEndIcon.setVisibility(View.GONE);
                String thumbnail = city.uri;
                // With no uri, a default is built from the title, with a leading "/" added when
                // missing. Example: title "a.jpg" gives provideDefault("/a.jpg").
                if (thumbnail == null) {
                    thumbnail = Utilities.provideDefault(StringsKt.startsWith(city.title, "/", false) ? city.title : "/" + city.title);
                } else if (Intrinsics.areEqual(StringsKt.substringAfterLast(city.title, ".", city.title), "gif")) {
                    AppCompatImageView imageThumb = cityHolder.binding.mStartIcon;
                    Intrinsics.checkNotNullExpressionValue(imageThumb, "binding.imageThumb");
                    GlideImageLoader.loadImage(imageThumb, thumbnail);
                }
                // Either the uri or the default is handed to the binding, whichever branch ran.
                cityHolder.binding.setText(thumbnail);
                cityHolder.binding.mStartIcon.setVisibility(View.VISIBLE);
                break;
            }
            case 10:
                cityHolder.binding.mEndIcon.setImageResource(R.drawable.search_history_icon);
                break;
            default:
                break;
        }
        // Evaluates pending binding changes at once instead of on the next frame, so the row is
        // complete before RecyclerView lays it out.
        cityHolder.binding.executePendingBindings();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        CityViewHolder.ViewHolderCompanion INSTANCE = CityViewHolder.INSTANCE;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToParent is false because RecyclerView adds the row view to the parent itself.
        SettingsItemBinding binding = (SettingsItemBinding) DataBindingUtil.inflate(layoutInflater, R.layout.city_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(layoutInflater, parent, false)");

        return new CityViewHolder(binding);
    }
}
