/*
 * Holds a chord key whose equality and hash cover all four string parts.
 */
package app.chord.model;

public interface ChordNames {

	public static class ChordKey {

		private final String name, root, type, bass;

		public ChordKey(String name, String root, String type, String bass) {
			this.name = name;
			this.root = root;
			this.type = type;
			this.bass = bass;
		}

		/**
		 * All four fields must be non-null, since equals and hashCode call methods on each of
		 * them.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final ChordKey other = (ChordKey) obj;
			if (!type.equals(other.type))
				return false;
			if (!name.equals(other.name))
				return false;
			if (!root.equals(other.root))
				return false;
			if (!bass.equals(other.bass))
				return false;
			return true;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + type.hashCode();
			result = prime * result + name.hashCode();
			result = prime * result + root.hashCode();
			result = prime * result + bass.hashCode();
			return result;
		}

		/**
		 * Only the name is printed, so keys that differ in root, type or bass can print the same
		 * text.
		 */
		@Override
		public final String toString() {
			return name;
		}
	}
}
