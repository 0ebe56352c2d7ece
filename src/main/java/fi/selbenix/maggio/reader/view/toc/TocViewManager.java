package fi.selbenix.maggio.reader.view.toc;

import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import fi.selbenix.maggio.reader.model.Article;
import fi.selbenix.maggio.reader.model.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's table of contents: a list in the left drawer of the pages an article starts on,
 * one row per article; a tapped row is handed to the listener and the drawer closes.
 */
public class TocViewManager {

    public interface Listener {
        void onTocItemClicked(Page item);

        void onTocOpened();

        void onTocClosed();
    }

    private final ListView mListView;
    private final DrawerLayout mDrawerLayout;
    private final Listener mListener;
    private final List<Page> mPages = new ArrayList<>();
    private final ArrayAdapter<String> mAdapter;

    public TocViewManager(ListView listView, DrawerLayout drawerLayout, Listener listener) {
        mListView = listView;
        mDrawerLayout = drawerLayout;
        mListener = listener;
        mAdapter = new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_activated_1);
        mListView.setAdapter(mAdapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            mListener.onTocItemClicked(mPages.get(position));
            closeDrawer();
        });
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                mListener.onTocOpened();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                mListener.onTocClosed();
            }
        });
    }

    /** Shows the pages (each starting an article) as the table of contents, in the given order. */
    public void setTocList(List<Page> pages) {
        mPages.clear();
        mPages.addAll(pages);
        mAdapter.clear();
        for (Page page : pages) {
            Article article = page.getArticle();
            mAdapter.add(article.getTitle() != null ? article.getTitle() : article.getKicker());
        }
        mAdapter.notifyDataSetChanged();
    }

    /** An issue without articles has no table of contents to open. */
    public boolean canDrawerOpen() {
        return !mPages.isEmpty();
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(Gravity.LEFT);
    }

    /** Opens the drawer with the article the page at the index belongs to (the last one starting at or before it) marked. */
    public void openDrawer(int currentPageIndex) {
        int row = -1;
        for (int i = 0; i < mPages.size(); i++) {
            if (mPages.get(i).getIndexInIssue() <= currentPageIndex) {
                row = i;
            }
        }
        if (row >= 0) {
            mListView.setItemChecked(row, true);
            mListView.setSelection(row);
        }
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }
}
