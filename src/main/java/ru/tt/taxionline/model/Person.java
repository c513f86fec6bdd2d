/*
 * A person's name parts, photo bytes, email and phone, built either by the four-argument
 * constructor or field by field through the nested Builder.
 */
package ru.tt.taxionline.model;

public class Person {

    private String lastname;
    private String firstname;
    private String middlename;
    private byte[] photo;
	private String email;
	private String phone;

    /**
     * Protected so only Builder, subclasses and same-package code can create an empty instance
     * whose fields are all null.
     */
    protected Person(){

    }

	/**
	 * Email and phone are not set here and stay null.
	 */
	public Person(String lastname, String firstname, String middlename, byte[] photo) {
        this.lastname = lastname;
        this.firstname = firstname;
        this.middlename = middlename;
        this.photo = photo;
	}

	public String getLastname() {
		return lastname;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getMiddlename() {
		return middlename;
	}
	
	public byte[] getPhoto() {
		return photo;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Each Builder owns one Person that it fills in place. get returns that same instance, not a
	 * copy, so setter calls made after get still change the returned person.
	 */
	public static class Builder {

		private final Person person = new Person();

		public Person get() {
			return person;
		}

		public Builder setLastname(String value) {
			person.lastname = value;
			return this;
		}

		public Builder setFirstname(String value) {
			person.firstname = value;
			return this;
		}

		public Builder setMiddlename(String value) {
			person.middlename = value;
			return this;
		}

		public Builder setPhoto(byte[] photo) {
			person.photo = photo;
			return this;
		}

		public Builder setEmail(String value) {
			person.email = value;
			return this;
		}

		public Builder setPhone(String value) {
			person.phone = value;
			return this;
		}
	}
}
