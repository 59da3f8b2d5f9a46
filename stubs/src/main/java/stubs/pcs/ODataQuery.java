/*
 * Stand-in for the cloud server (config pcs_url): not the real service. See PcsStandInServer.
 */
package stubs.pcs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The OData query options of the stand-in: a parser and evaluator for {@code $filter}
 * (eq ne gt ge lt le, and or not, parentheses, string / number / null / true / false /
 * datetime'…' literals, the functions substringof startswith endswith tolower toupper trim length)
 * and the comparator for {@code $orderby}.
 */
final class ODataQuery {

	private static final Pattern DATE_VALUE = Pattern.compile("^/Date\\((-?\\d+)\\)/$");
	private static final Pattern INTEGER = Pattern.compile("^-?\\d+(\\.\\d+)?$");

	private ODataQuery() {
	}

	/** A parsed boolean expression. */
	interface Expr {
		Object eval(JsonObject record);
	}

	/** Thrown for a filter the parser cannot read (answered with 400). */
	static final class SyntaxException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		SyntaxException(String message) {
			super(message);
		}
	}

	// ---------------------------------------------------------------- $filter

	/** Parses a {@code $filter} text; null or blank gives a filter that accepts every record. */
	static Expr parseFilter(String text) {
		if (text == null || text.isBlank()) {
			return r -> Boolean.TRUE;
		}
		Parser p = new Parser(tokenize(text));
		Expr e = p.or();
		if (p.pos < p.tokens.size()) {
			throw new SyntaxException("unexpected '" + p.tokens.get(p.pos).text + "' in $filter");
		}
		return e;
	}

	static boolean matches(Expr filter, JsonObject record) {
		return Boolean.TRUE.equals(filter.eval(record));
	}

	private enum Kind { LPAREN, RPAREN, COMMA, STRING, NUMBER, WORD, DATETIME }

	private record Token(Kind kind, String text) {
	}

	private static List<Token> tokenize(String s) {
		List<Token> out = new ArrayList<>();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '(') {
				out.add(new Token(Kind.LPAREN, "("));
				i++;
			} else if (c == ')') {
				out.add(new Token(Kind.RPAREN, ")"));
				i++;
			} else if (c == ',') {
				out.add(new Token(Kind.COMMA, ","));
				i++;
			} else if (c == '\'') {
				int[] end = new int[1];
				out.add(new Token(Kind.STRING, quoted(s, i, end)));
				i = end[0];
			} else if (c == '-' || Character.isDigit(c)) {
				int j = i + 1;
				while (j < s.length() && (Character.isDigit(s.charAt(j)) || s.charAt(j) == '.')) {
					j++;
				}
				out.add(new Token(Kind.NUMBER, s.substring(i, j)));
				i = j;
			} else if (Character.isLetter(c) || c == '_' || c == '$') {
				int j = i + 1;
				while (j < s.length() && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_' || s.charAt(j) == '.'
						|| s.charAt(j) == '/')) {
					j++;
				}
				String word = s.substring(i, j);
				if (j < s.length() && s.charAt(j) == '\'' && (word.equals("datetime") || word.equals("datetimeoffset")
						|| word.equals("guid"))) {
					int[] end = new int[1];
					String v = quoted(s, j, end);
					out.add(new Token(word.equals("guid") ? Kind.STRING : Kind.DATETIME, v));
					i = end[0];
				} else {
					out.add(new Token(Kind.WORD, word));
					i = j;
				}
			} else {
				throw new SyntaxException("unexpected character '" + c + "' in $filter");
			}
		}
		return out;
	}

	/** Reads a '…' literal starting at {@code start}; '' is an escaped quote. */
	private static String quoted(String s, int start, int[] end) {
		StringBuilder sb = new StringBuilder();
		int i = start + 1;
		while (true) {
			if (i >= s.length()) {
				throw new SyntaxException("unterminated string literal in $filter");
			}
			char c = s.charAt(i);
			if (c == '\'') {
				if (i + 1 < s.length() && s.charAt(i + 1) == '\'') {
					sb.append('\'');
					i += 2;
					continue;
				}
				end[0] = i + 1;
				return sb.toString();
			}
			sb.append(c);
			i++;
		}
	}

	private static final class Parser {
		final List<Token> tokens;
		int pos;

		Parser(List<Token> tokens) {
			this.tokens = tokens;
		}

		Token peek() {
			return pos < tokens.size() ? tokens.get(pos) : null;
		}

		boolean word(String w) {
			Token t = peek();
			if (t != null && t.kind == Kind.WORD && t.text.equalsIgnoreCase(w)) {
				pos++;
				return true;
			}
			return false;
		}

		void expect(Kind k) {
			Token t = peek();
			if (t == null || t.kind != k) {
				throw new SyntaxException("expected " + k + " in $filter" + (t == null ? " at end" : " at '" + t.text + "'"));
			}
			pos++;
		}

		Expr or() {
			Expr left = and();
			while (word("or")) {
				Expr l = left;
				Expr r = and();
				left = rec -> Boolean.TRUE.equals(l.eval(rec)) || Boolean.TRUE.equals(r.eval(rec));
			}
			return left;
		}

		Expr and() {
			Expr left = unary();
			while (word("and")) {
				Expr l = left;
				Expr r = unary();
				left = rec -> Boolean.TRUE.equals(l.eval(rec)) && Boolean.TRUE.equals(r.eval(rec));
			}
			return left;
		}

		Expr unary() {
			if (word("not")) {
				Expr e = unary();
				return rec -> !Boolean.TRUE.equals(e.eval(rec));
			}
			return comparison();
		}

		Expr comparison() {
			Expr left = value();
			Token t = peek();
			if (t != null && t.kind == Kind.WORD) {
				String op = t.text.toLowerCase(Locale.ROOT);
				// Only these six comparison operators are known; OData's arithmetic operators add,
				// sub, mul, div and mod are not, so a filter such as x add 1 eq 2 stops at 'add'
				// and is rejected with a SyntaxException instead of being computed.
				if (op.equals("eq") || op.equals("ne") || op.equals("gt") || op.equals("ge") || op.equals("lt") || op.equals("le")) {
					pos++;
					Expr right = value();
					return rec -> compareOp(op, left.eval(rec), right.eval(rec));
				}
			}
			return left;
		}

		Expr value() {
			Token t = peek();
			if (t == null) {
				throw new SyntaxException("unexpected end of $filter");
			}
			pos++;
			switch (t.kind) {
			case LPAREN: {
				Expr e = or();
				expect(Kind.RPAREN);
				return e;
			}
			case STRING: {
				String v = t.text;
				return rec -> v;
			}
			case DATETIME: {
				Long ms = toInstant(t.text);
				Object v = ms == null ? t.text : new DateValue(ms);
				return rec -> v;
			}
			case NUMBER: {
				BigDecimal v = new BigDecimal(t.text);
				return rec -> v;
			}
			case WORD:
				break;
			default:
				throw new SyntaxException("unexpected '" + t.text + "' in $filter");
			}
			String w = t.text;
			if (w.equals("null")) {
				return rec -> null;
			}
			if (w.equals("true") || w.equals("false")) {
				Boolean b = Boolean.valueOf(w);
				return rec -> b;
			}
			Token next = peek();
			if (next != null && next.kind == Kind.LPAREN) {
				pos++;
				List<Expr> args = new ArrayList<>();
				if (peek() != null && peek().kind != Kind.RPAREN) {
					args.add(or());
					while (peek() != null && peek().kind == Kind.COMMA) {
						pos++;
						args.add(or());
					}
				}
				expect(Kind.RPAREN);
				return function(w.toLowerCase(Locale.ROOT), args);
			}
			// A name with a slash, such as Customer/Name, is looked up by property() as one flat
			// key of the record, so it gives null unless that exact key exists, whereas OData
			// follows such a path through the related entity.
			return rec -> property(rec, w);
		}
	}

	private static Expr function(String name, List<Expr> args) {
		int n = switch (name) {
		// Only this subset of the OData functions is known; others such as substring, concat,
		// replace, year, month, day or round, which OData defines, end in a SyntaxException here.
		case "substringof", "startswith", "endswith", "contains", "indexof" -> 2;
		case "tolower", "toupper", "trim", "length" -> 1;
		default -> throw new SyntaxException("unknown function " + name + " in $filter");
		};
		if (args.size() != n) {
			throw new SyntaxException(name + " takes " + n + " argument(s)");
		}
		return rec -> {
			Object a = args.get(0).eval(rec);
			Object b = n > 1 ? args.get(1).eval(rec) : null;
			String sa = a == null ? null : text(a);
			String sb = b == null ? null : text(b);
			switch (name) {
			case "tolower":
				return sa == null ? null : sa.toLowerCase(Locale.ROOT);
			case "toupper":
				return sa == null ? null : sa.toUpperCase(Locale.ROOT);
			case "trim":
				return sa == null ? null : sa.trim();
			case "length":
				return sa == null ? null : BigDecimal.valueOf(sa.length());
			default:
				break;
			}
			if (sa == null || sb == null) {
				return name.equals("indexof") ? BigDecimal.valueOf(-1) : Boolean.FALSE;
			}
			return switch (name) {
			case "substringof" -> sb.contains(sa); // substringof('needle', field)
			case "contains" -> sa.contains(sb);
			case "startswith" -> sa.startsWith(sb);
			case "endswith" -> sa.endsWith(sb);
			default -> BigDecimal.valueOf(sa.indexOf(sb));
			};
		};
	}

	/** A {@code /Date(ms)/} value or a datetime'…' literal, compared by its epoch ms. */
	private record DateValue(long ms) {
	}

	/** Reads a property of the record as String / BigDecimal / Boolean / DateValue / null. */
	static Object property(JsonObject rec, String name) {
		JsonElement e = rec.get(name);
		if (e == null || e.isJsonNull()) {
			return null;
		}
		if (!e.isJsonPrimitive()) {
			return e.toString();
		}
		JsonPrimitive p = e.getAsJsonPrimitive();
		if (p.isBoolean()) {
			return p.getAsBoolean();
		}
		if (p.isNumber()) {
			return new BigDecimal(p.getAsString());
		}
		String s = p.getAsString();
		Matcher m = DATE_VALUE.matcher(s);
		if (m.matches()) {
			return new DateValue(Long.parseLong(m.group(1)));
		}
		return s;
	}

	private static String text(Object o) {
		if (o instanceof BigDecimal b) {
			return b.toPlainString();
		}
		if (o instanceof DateValue d) {
			return String.valueOf(d.ms);
		}
		return String.valueOf(o);
	}

	private static boolean compareOp(String op, Object a, Object b) {
		if (a == null || b == null) {
			boolean same = a == null && b == null;
			return switch (op) {
			case "eq" -> same;
			case "ne" -> !same;
			case "ge", "le" -> same;
			default -> false;
			};
		}
		int c = compare(a, b);
		return switch (op) {
		case "eq" -> c == 0;
		case "ne" -> c != 0;
		case "gt" -> c > 0;
		case "ge" -> c >= 0;
		case "lt" -> c < 0;
		default -> c <= 0;
		};
	}

	/**
	 * Compares two non-null values: numerically when one side is a number or a date value and the
	 * other reads as one, as instants when both strings read as dates, else as strings.
	 */
	static int compare(Object a, Object b) {
		if (a instanceof Boolean || b instanceof Boolean) {
			return text(a).compareToIgnoreCase(text(b));
		}
		boolean typedA = a instanceof BigDecimal || a instanceof DateValue;
		boolean typedB = b instanceof BigDecimal || b instanceof DateValue;
		if (typedA || typedB) {
			BigDecimal na = number(a);
			BigDecimal nb = number(b);
			if (na != null && nb != null) {
				return na.compareTo(nb);
			}
		}
		String sa = text(a);
		String sb = text(b);
		if (!typedA && !typedB && sa.length() >= 8 && sb.length() >= 8) {
			Long ia = toInstant(sa);
			Long ib = ia == null ? null : toInstant(sb);
			if (ia != null && ib != null) {
				return Long.compare(ia, ib);
			}
		}
		return sa.compareTo(sb);
	}

	private static BigDecimal number(Object o) {
		if (o instanceof BigDecimal b) {
			return b;
		}
		if (o instanceof DateValue d) {
			return BigDecimal.valueOf(d.ms);
		}
		String s = text(o).trim();
		Long ms = s.length() >= 8 && !INTEGER.matcher(s).matches() ? toInstant(s) : null;
		if (ms != null) {
			return BigDecimal.valueOf(ms);
		}
		return INTEGER.matcher(s).matches() ? new BigDecimal(s) : null;
	}

	private static final DateTimeFormatter LOCAL = new DateTimeFormatterBuilder()
			.appendPattern("uuuu[-][/]MM[-][/]dd")
			.optionalStart().optionalStart().appendLiteral('T').optionalEnd().optionalStart().appendLiteral(' ').optionalEnd()
			.appendPattern("HH:mm[:ss]")
			.optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 1, 9, true).optionalEnd()
			.optionalEnd()
			.toFormatter();

	/** Epoch ms of an ISO-8601-like date / date-time text (offset-less = this machine's zone), else null. */
	static Long toInstant(String s) {
		String t = s.trim();
		try {
			return OffsetDateTime.parse(t).toInstant().toEpochMilli();
		} catch (RuntimeException e) {
			// not with an offset
		}
		try {
			return OffsetDateTime.parse(t, DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss[.SSS][XXX][XX]"))
					.toInstant().toEpochMilli();
		} catch (RuntimeException e) {
			// next form
		}
		try {
			var parsed = LOCAL.parseBest(t, LocalDateTime::from, LocalDate::from);
			LocalDateTime ldt = parsed instanceof LocalDateTime l ? l : ((LocalDate) parsed).atStartOfDay();
			return ldt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		} catch (RuntimeException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- $orderby

	/** {@code prop [asc|desc] (, prop [asc|desc])*}; nulls sort first ascending. */
	static Comparator<JsonObject> orderBy(String text) {
		Comparator<JsonObject> result = null;
		if (text == null || text.isBlank()) {
			return null;
		}
		for (String part : text.split(",")) {
			String[] w = part.trim().split("\\s+");
			if (w[0].isEmpty()) {
				continue;
			}
			String prop = w[0];
			boolean desc = w.length > 1 && w[1].equalsIgnoreCase("desc");
			Comparator<JsonObject> c = (x, y) -> {
				Object a = property(x, prop);
				Object b = property(y, prop);
				if (a == null || b == null) {
					return a == null ? (b == null ? 0 : -1) : 1;
				}
				return compare(a, b);
			};
			if (desc) {
				c = c.reversed();
			}
			result = result == null ? c : result.thenComparing(c);
		}
		return result;
	}
}
