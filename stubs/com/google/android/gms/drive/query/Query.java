/*
 * Stand-in, not the real Google Drive SDK: a search over the stand-in's Drive folder. Every added
 * filter must match; results follow the sort order, if one is set.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Query {

    private final List<Filter> filters;
    private final SortOrder sortOrder;

    private Query(List<Filter> filters, SortOrder sortOrder) {
        this.filters = filters;
        this.sortOrder = sortOrder;
    }

    /**
     * Stand-in helper: the entries that pass every filter, sorted.
     */
    public List<Metadata> select(List<Metadata> entries) {
        List<Metadata> selected = new ArrayList<>();
        for (Metadata metadata : entries) {
            boolean matches = true;
            for (Filter filter : filters) {
                matches = matches && filter.matches(metadata);
            }
            if (matches) {
                selected.add(metadata);
            }
        }
        if (sortOrder != null) {
            Collections.sort(selected, new Comparator<Metadata>() {
                @Override
                public int compare(Metadata a, Metadata b) {
                    return sortOrder.compare(a, b);
                }
            });
        }
        return selected;
    }

    public static class Builder {
        private final List<Filter> filters = new ArrayList<>();
        private SortOrder sortOrder;

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Builder setSortOrder(SortOrder sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public Query build() {
            return new Query(new ArrayList<>(filters), sortOrder);
        }
    }
}
