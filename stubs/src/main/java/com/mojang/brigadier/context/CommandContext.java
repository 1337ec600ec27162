// Stand-in for Brigadier's CommandContext: source, parsed argument values and the matched nodes with their ranges.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    /**
     * Values are stored bare here, while Brigadier keeps each one as a ParsedArgument with its
     * input range.
     */
    private final Map<String, Object> arguments;
    private final List<CommandNode<S>> nodes;
    private final List<int[]> ranges;

    public CommandContext(S source) {
        this(source, new LinkedHashMap<>(), new ArrayList<>(), new ArrayList<>());
    }

    private CommandContext(S source, Map<String, Object> arguments, List<CommandNode<S>> nodes, List<int[]> ranges) {
        this.source = source;
        this.arguments = arguments;
        this.nodes = nodes;
        this.ranges = ranges;
    }

    /** A copy with one more matched node covering input[start, end); a non-null value is stored under the node's name. */
    public CommandContext<S> with(CommandNode<S> node, int start, int end, Object value) {
        CommandContext<S> copy = new CommandContext<>(source, new LinkedHashMap<>(arguments),
                new ArrayList<>(nodes), new ArrayList<>(ranges));
        copy.nodes.add(node);
        copy.ranges.add(new int[] {start, end});
        if (value != null) {
            copy.arguments.put(node.getName(), value);
        }
        return copy;
    }

    public S getSource() {
        return source;
    }

    public List<CommandNode<S>> getNodes() {
        return nodes;
    }

    public int[] getRange(int index) {
        return ranges.get(index);
    }

    public Command<S> getCommand() {
        return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1).getCommand();
    }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        // A primitive class skips the type check entirely here. Brigadier maps it to its wrapper
        // class and throws IllegalArgumentException on a mismatch.
        if (!clazz.isPrimitive() && !clazz.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is " + value.getClass().getSimpleName()
                    + ", not " + clazz.getSimpleName());
        }
        return (V) value;
    }
}
