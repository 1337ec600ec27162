// Stand-in for Brigadier's Suggestions: a list of completions, merged without duplicates, numbers first then by text.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    /**
     * Any text that looks like an int sorts first, by value. Brigadier sorts texts ignoring case,
     * and numerically only among IntegerSuggestion entries.
     */
    private static final Comparator<String> ORDER = Comparator.comparing((String text) -> !text.matches("-?\\d{1,9}"))
            .thenComparing(text -> text.matches("-?\\d{1,9}") ? Integer.parseInt(text) : 0)
            .thenComparing(String.CASE_INSENSITIVE_ORDER).thenComparing(Comparator.naturalOrder());
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        this.list = list;
    }

    public List<Suggestion> getList() {
        return list;
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(List.of()));
    }

    public static Suggestions create(Collection<Suggestion> suggestions) {
        TreeMap<String, Suggestion> byText = new TreeMap<>(ORDER);
        for (Suggestion suggestion : suggestions) {
            byText.putIfAbsent(suggestion.getText(), suggestion);
        }
        return new Suggestions(new ArrayList<>(byText.values()));
    }

    public static Suggestions merge(Collection<Suggestions> all) {
        List<Suggestion> flat = new ArrayList<>();
        for (Suggestions suggestions : all) {
            flat.addAll(suggestions.list);
        }
        return create(flat);
    }
}
