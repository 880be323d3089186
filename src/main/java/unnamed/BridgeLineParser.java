/*
 * Validates bridge lines and turns accepted ones into BridgeLine values. parseBridgeLines walks
 * the list, skips lines made only of spaces, and hands every other line to parseBridgeLine,
 * stopping at the first failure or once the cap is passed. parseBridgeLine checks length and
 * characters, strips the prefix, splits on spaces, then checks the transport, the endpoint (IPv4
 * or IPv6 pattern plus isValidPort), an optional fingerprint and key=value arguments. The patterns
 * are compiled once as static fields and shared by all calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Strictly validates bridge lines of the form `transport IP:port [fingerprint] {key=value}`.
 * Anything unrecognised is rejected.
 */
public abstract class BridgeLineParser {
   /** Accepted bridge transports. */
   public static final Set supportedTransports = HeaderUtils.setOf(new String[]{"obfs4", "webtunnel", "snowflake", "meek_lite"});
   public static final PatternRegex ipv4Pattern = new PatternRegex("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3}):(\\d{1,5})$");
   /** [ipv6]:port (brackets + colons + hex groups). */
   public static final PatternRegex ipv6Pattern = new PatternRegex("^\\[([0-9A-Fa-f:.]{2,45})]:(\\d{1,5})$");
   public static final PatternRegex fingerprintPattern = new PatternRegex("^[0-9A-Fa-f]{40}$");
   /** Argument names: alphanumerics plus `_ . -`, bounded length. */
   public static final PatternRegex argumentNamePattern = new PatternRegex("^[A-Za-z0-9_.-]{1,64}$");
   /** Leading `bridge ` keyword, stripped before parsing. */
   public static final PatternRegex bridgePrefixPattern = new PatternRegex(0, "^bridge +");

   /**
    * Validates every bridge line in lines.
    * Lines made only of spaces are skipped. Returns a reason for the first invalid line,
    * or when more than 20 lines are accepted.
    */
   public static final ParseResult parseBridgeLines(List lines) {
      List accepted = new ArrayList();
      // lineIndex counts every line, including skipped blank ones, so reported line numbers match
      // positions in the caller's list.
      int lineIndex = 0;

      nextLine:
      for(Iterator iterator = lines.iterator(); iterator.hasNext(); ++lineIndex) {
         String line = (String)iterator.next();
         int position = 0;

         // Scans for the first non-space character; reaching the end means the line is empty or
         // all spaces, so it is skipped without validation.
         while(true) {
            if (position >= line.length()) {
               continue nextLine;
            }

            if (line.charAt(position) != ' ') {
               LineResult result = parseBridgeLine(line);
               if (result instanceof ValidLine) {
                  accepted.add(((ValidLine)result).accepted);
                  // The cap is checked after adding, so 20 accepted lines pass and a 21st fails
                  // the whole batch.
                  if (accepted.size() > 20) {
                     return new InvalidLines("At most 20 bridge lines");
                  }
                  continue nextLine;
               }

               if (result instanceof InvalidLine) {
                  return new InvalidLines("Bridge line " + (lineIndex + 1) + ": " + ((InvalidLine)result).reason);
               }

               // Reached only if parseBridgeLine returns a LineResult that is neither ValidLine
               // nor InvalidLine.
               throw new UnknownRequestException();
            }

            ++position;
         }
      }

      return new ValidLines(accepted);
   }

   /** Validates a single bridge line. */
   public static final LineResult parseBridgeLine(String line) {
      // Length is measured on the raw line before trimming, so surrounding spaces count toward the
      // 1000 limit.
      if (line.length() > 1000) {
         return new InvalidLine("longer than 1000 characters");
      }

      for(int index = 0; index < line.length(); ++index) {
         char ch = line.charAt(index);
         // Only characters 32 to 126 pass, so tabs and other whitespace are rejected here rather
         // than treated as separators.
         if (BooleanUtils.compare(ch, 32) < 0 || BooleanUtils.compare(ch, 126) > 0) {
            return new InvalidLine("contains control or non-ASCII characters");
         }
      }

      String trimmed = TextUtil.trimChars(line, ' ');
      // The prefix is removed after trimming, so leading spaces do not block the match, and the
      // pattern needs at least one space after the keyword.
      String stripped = ((Pattern)bridgePrefixPattern.delegate).matcher(trimmed).replaceFirst("");
      Iterable parts = StringHelpers.split(stripped, new char[]{' '});
      List tokens = new ArrayList();

      for(Object part : parts) {
         if (((String)part).length() > 0) {
            tokens.add(part);
         }
      }

      if (tokens.size() < 2) {
         return new InvalidLine("expected \"<transport> <IP:port> \u2026\"");
      }

      String transport = (String)tokens.get(0);
      if (!supportedTransports.contains(transport)) {
         // The echoed transport is passed through truncate with 20 before being put in the
         // message.
         return new InvalidLine(ResourceCloser.concatThree("unknown transport \"", StringUtils.truncate(20, transport), "\" (use obfs4, webtunnel, snowflake or meek_lite)"));
      }

      String endpoint = (String)tokens.get(1);
      RegexMatch ipv4Match = ipv4Pattern.matchEntire(endpoint);
      boolean validEndpoint;
      if (ipv4Match != null) {
         checkIpv4: {
            List groups = CollectionUtils.tail(ipv4Match.groupValues(), 1);
            List octets = CollectionUtils.head(groups, 4);
            Iterator octetIterator = octets.iterator();

            // Octets may not have leading zeros or exceed 255.
            while(octetIterator.hasNext()) {
               String octet = (String)octetIterator.next();
               // The pattern limits octets to 1 to 3 digits, so parseInt cannot overflow; "01"
               // fails the leading-zero rule and "256" the range rule.
               if (octet.length() > 1 && StringUtils.startsWith(octet, false, "0") || Integer.parseInt(octet) > 255) {
                  validEndpoint = false;
                  break checkIpv4;
               }
            }

            validEndpoint = isValidPort((String)groups.get(4));
         }
      } else {
         // Example: "[::1]:9001" captures host "::1", which has a colon and no ":::", so port
         // "9001" goes on to isValidPort.
         RegexMatch ipv6Match = ipv6Pattern.matchEntire(endpoint);
         String host;
         // The address must contain a colon but no run of three.
         if (ipv6Match != null && StringExtensions.contains(host = (String)ipv6Match.groupValues().get(1), ':') && !StringUtils.contains(host, ":::", false)) {
            validEndpoint = isValidPort((String)ipv6Match.groupValues().get(2));
         } else {
            validEndpoint = false;
         }
      }

      if (!validEndpoint) {
         return new InvalidLine("invalid IP:port");
      }

      // An optional fingerprint may follow the endpoint.
      int argumentStart = 2;
      // A 40-hex-digit third token counts as the fingerprint and is skipped by the argument
      // checks; any other third token must be a key=value argument.
      if (2 < tokens.size() && fingerprintPattern.matches((CharSequence)tokens.get(2))) {
         argumentStart = 3;
      }

      for(int argumentIndex = argumentStart; argumentIndex < tokens.size(); ++argumentIndex) {
         String argument = (String)tokens.get(argumentIndex);
         int separator = StringUtils.indexOf(argument, '=', 0, 6);
         // A negative index means no '=' and zero means an empty key; both are rejected, while an
         // empty value such as "cert=" passes.
         if (separator <= 0) {
            return new InvalidLine(ResourceCloser.concatThree("unexpected \"", StringUtils.truncate(20, argument), "\" (expected key=value)"));
         }

         String argumentName = argument.substring(0, separator);
         String argumentValue = argument.substring(separator + 1);
         if (!argumentNamePattern.matches(argumentName)) {
            return new InvalidLine("invalid argument name");
         }

         for(int charIndex = 0; charIndex < argumentValue.length(); ++charIndex) {
            char ch = argumentValue.charAt(charIndex);
            // Values are checked only for quotes and backslashes; other printable characters were
            // already allowed by the character check above.
            if (ch == '"' || ch == '\\') {
               return new InvalidLine("quotes and backslashes are not allowed");
            }
         }
      }

      // The stored line is the tokens joined with " ", so it lacks the prefix and extra spaces but
      // keeps the fingerprint and arguments.
      return new ValidLine(new BridgeLine(transport, CollectionUtils.joinToString(tokens, " ", null, 62)));
   }

   /** A port without leading zeros, from 1 to 65535. */
   public static final boolean isValidPort(String port) {
      boolean valid;
      // Example: "0443" is rejected for its leading zero, while "0" alone passes this test and
      // then fails the range check.
      if (port.length() > 1 && StringUtils.startsWith(port, false, "0")) {
         valid = false;
      } else {
         int value = Integer.parseInt(port);
         valid = true;
         // Callers pass at most five digits from the patterns, so parseInt cannot overflow;
         // "65536" and "99999" fall outside the range.
         if (!(1 <= value && value < 65536)) {
            valid = false;
         }
      }

      return valid;
   }
}
