package unnamed;

import java.security.MessageDigest;

/**
 * Derives a chat ID from a chat key and a name.
 */
public abstract class ChatIds {
   public static final PatternRegex namePattern = new PatternRegex("^[A-Za-z0-9._-]{1,64}$");

   /** The `chat:`-prefixed chat ID for the given key and name. */
   public static final String computeChatId(byte[] key, String name) {
      try {
         MessageDigest digest = MessageDigest.getInstance("SHA-256");
         digest.update(key);
         // The zero byte separates key from name, so splitting the same bytes differently between
         // key and name changes the hash.
         digest.update((byte)0);
         byte[] nameBytes = name.getBytes(CharsetHolder.charset);
         digest.update(nameBytes);
         byte[] hash = digest.digest();
         // The result is "chat:" plus 32 hex digits, 37 characters in all.
         StringBuilder builder = new StringBuilder("chat:");

         // The first 16 hash bytes as two-digit hex each.
         for(int index = 0; index < 16; ++index) {
            // Adding 256 forces three hex digits, so dropping the first keeps a leading zero: 0x0A
            // → 266 → "10a" → "0a".
            int value = (hash[index] & 255) + 256;
            TextHelperImpl.checkRadix(16);
            String hex = Integer.toString(value, 16);
            builder.append(hex.substring(1));
         }

         return builder.toString();
      } catch (Throwable thrown) {
         // Checked exceptions such as NoSuchAlgorithmException propagate unwrapped.
         throw rethrow(thrown);
      }
   }

   /** Returns the value if it is a string that is a valid name, otherwise null. */
   public static final String asValidName(Object value) {
      String name;
      if (value instanceof String) {
         name = (String)value;
      } else {
         name = null;
      }

      // Non-strings and names failing the pattern both give null.
      if (name != null && namePattern.matches(name)) {
         return name;
      }

      return null;
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
