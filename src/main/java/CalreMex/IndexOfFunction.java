package CalreMex;

public class IndexOfFunction extends ValueFormatterBase implements ValueFormatter
{
	@Override
	public String format (String Name, String[] Parameters) throws SftpException
	{
		if (Parameters.length < 1)
			throw new SftpException(StringUtil.getName(this), "You must set at least one parameter.");
		int slen = Name.length() - 1;
		int stgp = Parameters.length > 1 ? StringUtil.toInt(Parameters[1], 0) : 0;
		stgp = Math.max(0, Math.min(slen, stgp));
		return StringUtil.valueOf(Name.indexOf(Parameters[0], stgp));
	}
}
