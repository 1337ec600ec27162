// Stand-in for Minecraft 1.20.1's MutableText (class_5250): the one text implementation; also renders texts for the console.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class class_5250 implements class_2561 {
    /**
     * Only s and % conversions match, so any other, such as %d, stays as text here, while vanilla
     * treats it as an error and shows the raw template.
     */
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args == null ? new Object[0] : args;
    }

    /** append */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** formatted */
    public class_5250 method_27692(class_124 formatting) {
        style = style.method_27706(formatting);
        return this;
    }

    /** formatted, two formattings */
    public class_5250 method_27695(class_124 first, class_124 second) {
        return method_27692(first).method_27692(second);
    }

    /** styled */
    public class_5250 method_27694(UnaryOperator<class_2583> change) {
        style = change.apply(style);
        return this;
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal, key, args.clone());
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public List<class_2561> method_10855() {
        return siblings;
    }

    @Override
    public String getString() {
        return flatten(this, false, null);
    }

    @Override
    public String toString() {
        return getString();
    }

    /** Console form: plain text with each click action shown after its text, e.g. "[ACEITAR](run: /team accept 3)". */
    public static String describe(class_2561 text) {
        return flatten(text, true, null).replaceAll("\u00a7.", "");
    }

    private static String flatten(class_2561 text, boolean markers, class_2558 inherited) {
        class_2558 own = text.method_10866().click();
        class_2558 click = own != null ? own : inherited;
        StringBuilder out = new StringBuilder();
        if (text instanceof class_5250 t) {
            out.append(t.key == null ? t.literal : t.translate(markers, click));
        }
        // The marker follows the part's own text, or its siblings' when it has none of its own.
        boolean marked = !markers || own == null || own == inherited;
        if (!marked && !out.isEmpty()) {
            out.append(marker(own));
            marked = true;
        }
        for (class_2561 sibling : text.method_10855()) {
            out.append(flatten(sibling, markers, click));
        }
        return marked ? out.toString() : out + marker(own);
    }

    private static String marker(class_2558 click) {
        return "(" + click.method_10845().label() + ": " + click.method_10844() + ")";
    }

    private String translate(boolean markers, class_2558 click) {
        String template = class_2477.get(key);
        if (template == null) {
            return key;
        }
        Matcher m = ARG.matcher(template);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if ("%".equals(m.group(2))) {
                replacement = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An out-of-range index gives an empty string here, while vanilla shows the whole
                // raw template instead.
                Object arg = index >= 0 && index < args.length ? args[index] : "";
                replacement = arg instanceof class_2561 t ? flatten(t, markers, click) : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }
}
