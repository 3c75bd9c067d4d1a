package com.drateto.core.parser;

/**
 * Base of the JSON parsers (F10Parser, RegisterParser).
 */
public class Parser {
}
