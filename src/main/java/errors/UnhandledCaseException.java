package errors;

/** Thrown by a switch over an enum that meets a constant it has no case for. */
public class UnhandledCaseException extends RuntimeException {
}
