package CalreMex;

// Character-driven tokenizer that builds tokens with attributes and values
// and reports tokens and text to a listener.
public class TokenStateMachine extends TokenizerBase {
    // Current state of the parser.
    private int state;
    // holds characters as needed; typically a string.
    private StringBuilder buffer = new StringBuilder();
    // Specify the representation of the format.
    private TokenSyntax syntax = new TokenSyntax();
    private Token current;
    private Token result;
    // true if the next character is escaped.
    private boolean escaped;
    // Optional filter applied to new tokens.
    private TokenFilter filter;    
    
    // Listener gets all new events coming from the tokenizer.
    private TokenListener listener;

    public TokenStateMachine() {
        reset();
        state = 0;
        escaped = false;
        current = null;
        result = null;
        filter = null;
        listener = null;
    }

    public void setListener(TokenListener listener) {
        // Changing the listener resets the state and drops a partly built token.
        reset();
        this.listener = listener;
        current = null;
        result = null;
    }

    public void setSyntax(TokenSyntax newSyntax) {
        syntax.copyFrom(newSyntax);
    }

    public void setFilter(TokenFilter filter) {
        this.filter = filter;
    }

    public Token getResult() {
        return result;
    }
    
    // Return to the initial state and drop the current token.
    public void clearState() {
        this.setState(0);
        current = null;
    }
    
    // Intializes state and properties to default values.
    public void reset() {
        this.clearState();
    }
    
    public void flush() throws ParseException {
        if (current!=null) {
            // Finish a value still buffered, as the close character would.
            if (this.buffer.length()>0) {
                // A token still open at flush is finished as if the close character had arrived.
                if (state == 1) {
                    finishValue(syntax.getCloseChar());
                } else if (state == 2) {
                    handleAttributeValue(syntax.getCloseChar());
                } else if (state == 3) {
                    handleValueList(syntax.getCloseChar());
                }
            }
            this.setResult(current);
            this.clearState();
        }
    }

    public void parse(SourceLocation loc, String value)
    throws ParseException {
        for (int i=0; i<value.length(); i++) {
            loc.advance(value.charAt(i));
            processChar(loc, value.charAt(i));
        }       
    }

    // Analyze a character to update the state and create events.
    public void processChar(SourceLocation loc, char ch)
    throws ParseException {
       // previousState lets the span logic detect the step from label text (0) to attributes (1).
       int previousState = state;
       // Set the escaped state
       if (escaped) {
           buffer.append(ch);  
           escaped = false;
           return;
       } else if (ch==syntax.getEscapeChar()) {
           escaped = true;
           return;
       } 
       
       // 0: label text, 1: attributes, 2: value, 3: value list
       switch (state) {
       case 0:
           handleText(loc, ch);
           break;
       case 1:
           handleValue(ch);
           break;
       case 2:
           handleAttributeValue(ch);
           break;
       case 3:
           handleValueList(ch);
           break;
       } 
       // Record location.
       if (current!=null) {
           // A span starts when a token has just opened, or at an open or separator character. The
           // close character ends it.
           if ((previousState == 0 && state==1) 
               || ch==syntax.getOpenChar() || ch==syntax.getSeparatorChar()) {
               current.addSpan(new TokenSpan(loc.line,loc.column));
           } else if (ch==syntax.getCloseChar()) {
              current.endSpan();
           }
       }
       
       // Before the token is reported, buffered attribute text is finished. With no current token
       // the buffered text is simply dropped by clearState.
       if (isTerminator(ch)) {
           if (this.current!=null) {
               if (state == 1 && this.buffer.length()>0) {
                   finishValue(ch);
               }
               this.setResult(current);
           }
           this.clearState();
       }
    }
    
    // Finish an angle bracket sequence.
    public void closeAngle(SourceLocation loc, char ch, AngleMatcher matcher) throws ParseException {
        buffer.append(ch);
        // Characters accumulate until '>'. The buffer is then cleared whether or not a token
        // matched, and with no match and no error message the text is dropped silently.
        if (ch=='>') {
          String[] errorModel = new String[1];
          Token token = matcher.match(buffer.toString(), errorModel);
          CharUtil.setLength(buffer, 0);
          if (token!=null) {
              this.current = token;
              this.setResult(this.current);
              this.clearState();                
          } else if (errorModel[0]!=null && errorModel[0].length()>0) {
              throw new ParseException(1099, errorModel[0]);
          }
        } // else not finished.
    }

    // Finish a brace sequence.
    public void closeBrace(SourceLocation loc, char ch, BraceMatcher matcher) {
        buffer.append(ch);
        if (ch=='}') {
          String[] errorModel = new String[1];
          Token token = matcher.match(buffer.toString(), errorModel);
          CharUtil.setLength(buffer, 0);
          if (token!=null) {
              this.current = token;
              this.setResult(this.current);
              this.clearState();                
          } else if (errorModel[0]!=null && errorModel[0].length()>0) {
              throw new ParseException(1099, errorModel[0]);
          }
        } // else not finished.
    }
    
    // Returns true if the character may terminate the entire string.
    protected boolean isTerminator(char ch) {
        return syntax.isTerminator(ch);
    }

    // Returns true if a character ends a span.
    protected boolean isDelimiter(char ch) {
        return syntax.isDelimiter(ch);
    }
    
    // Collect the label text until a delimiter starts the token.
    protected void handleText(SourceLocation loc, char ch) {
        // Whitespace is dropped from the label unless it is the separator character.
        if (!CharUtil.isWhitespace(ch) || ch==syntax.getSeparatorChar()) {
            if (isDelimiter(ch)) {
                emitToken(loc,true);
            } else {
                if (buffer.length()==0 && (ch=='\r' || ch=='\n')) {
                    return;
                } else {
                   buffer.append(ch);
                }
            }
        }
    }
    
    // Start a token, using buffer as the label.
    // If emitText, the delimiter character is counted in the column.
    protected void emitToken(SourceLocation loc, boolean emitText) {
        // loc has already advanced past the delimiter. With label "abc" and the delimiter at
        // column 10, the column is 10-3-1 = 6, or 7 when emitText is false.
        int column = loc.column - buffer.length() - 1;
        if (!emitText) column++;
        this.current = new Token(loc.line, column);
        this.current.setLabel(buffer.toString());
        this.notifyToken(this.current.getEvent());
       if (this.filter!=null) {
           this.current.applyFilter(this.filter);
       }
       this.setState(1);
    }
    
    protected void handleValue(char ch) {
       if (syntax.isValueStart(ch) || syntax.isDelimiter(ch)) {
           this.finishValue(ch);
       } else {
           buffer.append(ch);
       }
    }
    
    // Complete the current value of the current token.
    // The current attribute is the last one of the current token.
    protected void finishValue(char ch) {
        boolean processNext = false;
        // field may be null, and then only a value-start character leads to value parsing.
        TokenAttribute field = this.current.getAttribute(this.current.getAttributeCount()-1);
        if (syntax.isValueStart(ch)) {
            processNext = true;
        } else if (field!=null) {
            processNext = field.expectsValues();
        }
        TokenSpan span = this.current.getCurrentSpan();
        span.setAttribute(field);
        if (processNext) {
            // state is assigned directly, not through setState, so the buffer survives and the
            // same character is handled as an attribute value.
            state = 2;
            handleAttributeValue(ch);
        } else {
            span.setText(this.buffer.toString());
            // setState clears the buffer only after its text has been stored on the span.
            this.setState(1);
        }
    }
    
    public int bufferLength() {
        return this.buffer.length();
    }
    
    public String bufferText() {
        return buffer.toString();
    }
    
    public int getState() {
        return this.state;
    }
    
    public TokenFilter getFilter() {
        return this.filter;
    }

    protected void notifyToken(TokenEvent evt) {   
        if (this.listener!=null) {
            this.listener.onTokenStart(evt, current.getEvent());
            if (this.filter!=null) {
                this.current.applyFilter(this.filter);
            }
        }
    }

    // Analyze an internal value.
    private void handleAttributeValue(char ch) {
           if (syntax.isValueEnd(ch))  {
              ValueToken vt = new ValueToken();
              vt.setValue(buffer.toString());
              current.addValue(vt, syntax.isDelimiter(ch));
              if (syntax.isNestedStart(ch)) {
                  // Start a new value list.
                  vt.setValue("");
                  this.handleValueList(ch);
              } else if (syntax.isDelimiter(ch)) {
                  this.current.closeAttribute(syntax);
                  setState(1);
               } else {
                  // The buffer is cleared for the next value of the same attribute.
                  this.setState(2);
              }
           } else {
               buffer.append(ch);
           }       
    }
    
    // Analyze a value of a value list.
    private void handleValueList(char ch) {
        if (syntax.isValueEnd(ch)) {
            ValueToken vt = new ValueToken();
            vt.setValue(buffer.toString());
            this.current.appendValue(vt);
            if (syntax.isGroupEnd(ch)) {
                if (syntax.isDelimiter(ch)) {
                    // return to attributes when value is sent.
                    this.current.closeAttribute(syntax);
                    this.setState(1);
                } else {
                    this.current.closeGroup(syntax);
                    this.setState(2);
                }
            } else {
                this.setState(3);
            }
        } else {
            buffer.append(ch);
        }
    }

    // Transitions to the specified state, clearing all characters in the buffer.
    private void setState(int newState) {
        // Every transition clears the buffer and the escape flag, so text pending at a state
        // change is lost.
        this.state = newState;
        this.escaped = false;
        CharUtil.setLength(buffer, 0);
    }
    
    
    // Set the result and fire events.
    protected void setResult(Token t) {
        result = t;
        if (listener!=null) {
            listener.onTokenEnd(t);
            listener.onToken(t);
        }
    }
    
    // Fires a text event to the listeners.
    protected void notifyText(String text) {
        if (listener!=null) {
            listener.onText(text);
        }
    }
}
