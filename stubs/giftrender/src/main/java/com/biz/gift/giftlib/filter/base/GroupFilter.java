package com.biz.gift.giftlib.filter.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the gift effect renderer's group of filters: the initial filters take the group's
 * input, the terminal filters give its output, and destroy tears the whole group down.
 */
public class GroupFilter extends BasicFilter {

    private final List<BasicFilter> initialFilters = new ArrayList<>();
    private final List<BasicFilter> filters = new ArrayList<>();
    private final List<BasicFilter> terminalFilters = new ArrayList<>();

    protected synchronized void registerInitialFilter(BasicFilter filter) {
        initialFilters.add(filter);
        registerFilter(filter);
    }

    protected synchronized void registerFilter(BasicFilter filter) {
        if (!filters.contains(filter)) {
            filters.add(filter);
        }
    }

    protected synchronized void registerTerminalFilter(BasicFilter filter) {
        terminalFilters.add(filter);
        registerFilter(filter);
    }

    protected synchronized void removeTerminalFilter(BasicFilter filter) {
        terminalFilters.remove(filter);
    }

    public synchronized List<BasicFilter> getTerminalFilters() {
        return new ArrayList<>(terminalFilters);
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
        for (BasicFilter filter : filters) {
            filter.destroy();
        }
        initialFilters.clear();
        filters.clear();
        terminalFilters.clear();
    }
}
