/*
 * Stand-in, not the real Google Drive SDK: the filters the app builds (equality, and).
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

/**
 * Builds only equality and "and" filters, tested locally through matches(); the SDK's Filters also
 * offers or, not and contains.
 */
public final class Filters {

    private Filters() {
    }

    public static <T> Filter eq(SearchableField<T> field, T value) {
        return new Eq(field, value);
    }

    public static Filter and(Filter filter, Filter... others) {
        Filter[] all = new Filter[others.length + 1];
        all[0] = filter;
        System.arraycopy(others, 0, all, 1, others.length);
        return new And(all);
    }

    private static final class Eq implements Filter {
        private final SearchableField<?> field;
        private final Object value;

        Eq(SearchableField<?> field, Object value) {
            this.field = field;
            this.value = value;
        }

        @Override
        public boolean matches(Metadata metadata) {
            return value.equals(field.valueOf(metadata));
        }
    }

    private static final class And implements Filter {
        private final Filter[] filters;

        And(Filter[] filters) {
            this.filters = filters;
        }

        @Override
        public boolean matches(Metadata metadata) {
            for (Filter filter : filters) {
                if (!filter.matches(metadata)) {
                    return false;
                }
            }
            return true;
        }
    }
}
