// Stand-in for Mojang's Brigadier CommandDispatcher (not Mojang's code): registers literal trees, runs a typed line, lists completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Keeps and returns the builder itself, where Brigadier builds it into a LiteralCommandNode,
     * merges it into the root and returns that node.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        String[] error = new String[1];
        // Splits on single spaces, so a quoted or greedy argument is never read as one token
        // containing spaces, unlike Brigadier's StringReader parsing.
        ArgumentBuilder<S, ?> node = find(roots, input.split(" ", -1), 0, source, args, error);
        if (node == null) {
            throw new CommandSyntaxException(error[0] != null ? error[0] : "Unknown or incomplete command");
        }
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    public List<String> complete(String input, S source) {
        List<String> out = new ArrayList<>();
        collect(roots, input.split(" ", -1), 0, source, new HashMap<>(), out);
        return out;
    }

    private ArgumentBuilder<S, ?> find(List<ArgumentBuilder<S, ?>> children, String[] tokens, int i, S source,
                                       Map<String, Object> args, String[] error) {
        for (ArgumentBuilder<S, ?> child : children) {
            if (!child.getRequirement().test(source) || !accepts(child, tokens[i], args, error)) {
                continue;
            }
            // The first child whose branch reaches a node with a command wins, where Brigadier
            // parses every matching child and picks the best result.
            ArgumentBuilder<S, ?> found = i + 1 < tokens.length
                    ? find(child.getArguments(), tokens, i + 1, source, args, error)
                    : child.getCommand() != null ? child : null;
            if (found != null) {
                return found;
            }
            forget(child, args);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void collect(List<ArgumentBuilder<S, ?>> children, String[] tokens, int i, S source,
                         Map<String, Object> args, List<String> out) {
        String token = tokens[i];
        for (ArgumentBuilder<S, ?> child : children) {
            if (!child.getRequirement().test(source)) {
                continue;
            }
            if (i + 1 < tokens.length) {
                if (accepts(child, token, args, null)) {
                    collect(child.getArguments(), tokens, i + 1, source, args, out);
                    forget(child, args);
                }
            } else if (child instanceof LiteralArgumentBuilder<?> literal) {
                if (literal.getLiteral().startsWith(token)) {
                    out.add(literal.getLiteral());
                }
            } else if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                if (argument.getSuggestionsProvider() == null) {
                    argument.getType().listSuggestions(token, out);
                    continue;
                }
                try {
                    out.addAll(((SuggestionProvider<S>) argument.getSuggestionsProvider())
                            .getSuggestions(new CommandContext<>(source, new HashMap<>(args)), new SuggestionsBuilder(token))
                            .join().getList());
                } catch (CommandSyntaxException e) {
                    // a failing provider just offers nothing
                }
            }
        }
    }

    private boolean accepts(ArgumentBuilder<S, ?> node, String token, Map<String, Object> args, String[] error) {
        if (token.isEmpty()) {
            return false;
        }
        if (node instanceof LiteralArgumentBuilder<?> literal) {
            return literal.getLiteral().equals(token);
        }
        RequiredArgumentBuilder<?, ?> argument = (RequiredArgumentBuilder<?, ?>) node;
        try {
            args.put(argument.getName(), argument.getType().parse(token));
            return true;
        } catch (CommandSyntaxException e) {
            if (error != null && error[0] == null) {
                error[0] = e.getMessage();
            }
            return false;
        }
    }

    private void forget(ArgumentBuilder<S, ?> node, Map<String, Object> args) {
        if (node instanceof RequiredArgumentBuilder<?, ?> argument) {
            args.remove(argument.getName());
        }
    }
}
