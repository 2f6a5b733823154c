// Stand-in of Brigadier's Suggestions, for running the mod here.
package com.mojang.brigadier.suggestion;

import java.util.List;

/**
 * The words offered for the word being typed, in the order they were suggested.
 */
public record Suggestions(List<String> getList) {
}
